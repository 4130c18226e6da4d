/*
 * Holds one typed value of an entity attribute and moves it to and from a buffer. Each instance is
 * fixed at creation to one of five types, and only the field for that type is used. The typed
 * getters return a marker value for any other type. String types carry a sequence number on the
 * wire, and read reports through its return value when an incoming string was not newer than the
 * stored one.
 */
package miretia.game_entity_engine;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

//##########
//####	An Attribute is a memory store for an entity, can be set and received via network
//##########

public class ServerEntityAttribute
{
	private ServerEntityAttribute.AttributeType type;
    /**
     * Only string types change this; it starts at 0, so the first string read is accepted only
     * with a sequence of 1 or more.
     */
    private int sequence;
    private float floatValue;
    private int intValue;
    private byte byteValue;
    private String stringValue="default";
    private String bigStringValue="default";
    private int id;
    
	// setting up
    private ServerEntityAttribute(int _id, ServerEntityAttribute.AttributeType _type){
    	id=_id;
    	type=_type;
    }
    
    // getting
    ServerEntityAttribute.AttributeType getType() { return type; }
    int getSequence() { return sequence; }
    
    /**
     * Sizes follow write: String is the 4-byte sequence plus the 32 passed to writeFixedString,
     * and BigString is 4 plus 96.
     */
    int getSize(){		
    	int size=4;
		if (type==ServerEntityAttribute.AttributeType.Float || type==ServerEntityAttribute.AttributeType.Integer) size=4;
		else if (type==ServerEntityAttribute.AttributeType.Byte) size=1;
    	else if (type==ServerEntityAttribute.AttributeType.String) size=36;
    	else if (type==ServerEntityAttribute.AttributeType.BigString) size=100;
    	return size;
    }
    
    
    /**
     * Each listed type maps to itself; any other value, such as null, is logged and becomes an
     * Integer attribute.
     */
    static ServerEntityAttribute create(int _id, ServerEntityAttribute.AttributeType _type)
    {
    	if (_type==ServerEntityAttribute.AttributeType.Float)
    		return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.Float);
    	else if (_type==ServerEntityAttribute.AttributeType.Integer)
    		return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.Integer);
    	else if (_type==ServerEntityAttribute.AttributeType.Byte)
    		return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.Byte);
    	else if (_type==ServerEntityAttribute.AttributeType.String)
    		return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.String);
    	else if (_type==ServerEntityAttribute.AttributeType.BigString)
    		return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.BigString);
    	
    	System.out.println("Error, unknown attribute type: " + _type);
    	return new ServerEntityAttribute(_id,ServerEntityAttribute.AttributeType.Integer); // default to int;
    }

    /**
     * A getter called on the wrong type returns -1 (or -128 for bytes) or a fixed message text
     * instead of throwing.
     */
    float getFloatValue() 		{ return (type==ServerEntityAttribute.AttributeType.Float ? floatValue : -1); }
    int getIntValue() 			{ return (type==ServerEntityAttribute.AttributeType.Integer ? intValue : -1); }
    byte getByteValue() 			{ return (type==ServerEntityAttribute.AttributeType.Byte ? byteValue : (byte) -128); }
    String getStringValue() 	{ return (type==ServerEntityAttribute.AttributeType.String ? stringValue : "not a string attribute"); }
    String getBigStringValue() 	{ return (type==ServerEntityAttribute.AttributeType.BigString ? bigStringValue : "not a big string attribute"); }
    
    void write(ChannelBuffer buffer) 
    { 
    	if (type==ServerEntityAttribute.AttributeType.Float)
    		buffer.writeFloat( floatValue );
    	else if (type==ServerEntityAttribute.AttributeType.Integer)
    		buffer.writeInt( intValue );
    	else if (type==ServerEntityAttribute.AttributeType.Byte)
    		buffer.writeByte( byteValue );
    	else if (type==ServerEntityAttribute.AttributeType.String)
    	{
       		// read expects the sequence first, then the fixed-length string.
       		buffer.writeInt( sequence );
       		ProtocolUtils.writeFixedString(buffer, stringValue, 32);
    	}
    	else if (type==ServerEntityAttribute.AttributeType.BigString)
    	{
       		buffer.writeInt( sequence );
       		ProtocolUtils.writeFixedString(buffer, bigStringValue, 96);
    	}
    }
        
    /**
     * Returns true only for a string read whose sequence is not above the stored one. With 5
     * stored, an incoming 7 sets it to 7 and returns false, while an incoming 5 returns true.
     * Numeric types always return false. The fixed string is consumed either way, which keeps the
     * buffer aligned for the next attribute.
     */
    boolean read(ChannelBuffer buffer)
    {
    	boolean readWasDroppedAsBad=false;
    	
    	if (type==ServerEntityAttribute.AttributeType.Float)
    		floatValue=buffer.readFloat();
    	else if (type==ServerEntityAttribute.AttributeType.Integer)
    		intValue=buffer.readInt();
    	else if (type==ServerEntityAttribute.AttributeType.Byte)
    		byteValue=buffer.readByte();
    	else if (type==ServerEntityAttribute.AttributeType.String)
    	{
        	int seq = buffer.readInt();
        	stringValue=ProtocolUtils.readFixedString(buffer,32);
   
    		if (seq>sequence) sequence=seq;
			else readWasDroppedAsBad=true;    		
    	}
    	else if (type==ServerEntityAttribute.AttributeType.BigString)
    	{
        	int seq = buffer.readInt();
        	bigStringValue=ProtocolUtils.readFixedString(buffer,96);
   
    		if (seq>sequence) sequence=seq;
			else readWasDroppedAsBad=true;    		
    	}

    	return readWasDroppedAsBad;
    }

    public enum AttributeType
    {
    	Float, // 4 bytes
    	Integer, // 4 bytes
    	Byte, // 1 byte
    	String,
    	BigString
    }
}
