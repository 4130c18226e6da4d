/*
 * Mirrors one server entity on the client as a set of named, typed attributes that update packets
 * fill in by position. Attributes get indexes 0 to 23 in the order addAttribute is called,
 * matching the 24 mask bits of an update. The call order therefore decides which bit fills which
 * attribute. Updates apply only after markReady, and lastUpdate holds the version of the last
 * applied one.
 */
package miretia.game_entity_engine;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

//##########
//####	Client-side copy of a server entity.  Changes happen on the server and are read into it here.
//##########

public class ServerEntityClientSide
{
	/**
	 * Starts at 0, so a first update carrying version 0 is treated as a repeat and acked rather
	 * than applied.
	 */
	private int lastUpdate;
	private boolean ready=false;  // attribute updates are skipped until this is set.
	private int attributeCount=0;
	private int networkId;
	private byte entityType;
	Map attributesByName;
	Map attributesByIndex;
	
    public int getNetworkId() { return networkId; }
    public int getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(int _last) { lastUpdate = _last; }
    
    public void markReady() { ready = true; }
    public boolean isReady() { return ready; }
    
	public ServerEntityClientSide(int _networkId, byte _entityType)
	{
		networkId = _networkId;
		entityType=_entityType;
  
	    attributesByName = new HashMap();
	    attributesByIndex = new HashMap();
	}

	public void addAttribute(String name, ServerEntityAttribute.AttributeType type)
	{
		// A 25th attribute is refused with a log line. A repeated name takes a new index, and
		// lookups by name then reach only the newest one.
		if (attributeCount < 24)
		{
			ServerEntityAttribute attr = ServerEntityAttribute.create(attributeCount,type);
			attributesByName.put(name,attr);
			attributesByIndex.put(attributeCount,attr);
			attributeCount++;
		}
		else System.out.println("Client Error, could not create new attribute. max: " + name);
	}

	public float getFloatAttribute(String name)
	{
		// Each named getter logs and returns a marker (-1, -128 or "unknown") when the name is
		// missing or the attribute has another type.
		ServerEntityAttribute attr = (ServerEntityAttribute)attributesByName.get(name);
		if (attr != null && attr.getType() == ServerEntityAttribute.AttributeType.Float) return attr.getFloatValue();
        else System.out.println("Client Error, could not get attribute. not found: " + name);
        
		return -1;
	}
	
	
	
	public int getIntAttribute(String name)
	{
		ServerEntityAttribute attr = (ServerEntityAttribute)attributesByName.get(name);
		if (attr != null && attr.getType() == ServerEntityAttribute.AttributeType.Integer) return attr.getIntValue();
        else System.out.println("ClientError, could not get attribute. not found: " + name);
		
		return -1;
	}

	
	public byte getByteAttribute(String name)
	{
		ServerEntityAttribute attr = (ServerEntityAttribute)attributesByName.get(name);
		if (attr != null && attr.getType() == ServerEntityAttribute.AttributeType.Byte) return attr.getByteValue();
        else System.out.println("Client Error, could not get attribute. not found: " + name);
		
		return -128;
	}

	public String getStringAttribute(String name)
	{
		ServerEntityAttribute attr = (ServerEntityAttribute)attributesByName.get(name);
		if (attr != null && attr.getType() == ServerEntityAttribute.AttributeType.String) return attr.getStringValue();
        else System.out.println("Client Error, could not get attribute. not found: " + name);
        
		return "unknown";
	}
	public String getBigStringAttribute(String name)
	{
		ServerEntityAttribute attr = (ServerEntityAttribute)attributesByName.get(name);
		if (attr != null && attr.getType() == ServerEntityAttribute.AttributeType.BigString) return attr.getBigStringValue();
        else System.out.println("Client Error, could not get attribute. not found: " + name);
        
		return "unknown";
	}

	
    /**
     * Maps the attribute's read result: true becomes NeedsAck and false becomes GoodUpdate. An
     * index with no attribute becomes Error without touching the buffer.
     */
    ServerEntityClientSide.ReturnReadAttributeInfo readAttribute(ChannelBuffer buffer, int attributeIndex){ 
    
    	ServerEntityAttribute attr = (ServerEntityAttribute)attributesByIndex.get(attributeIndex);
    	
		if (attr != null){
			return (attr.read(buffer) ? ServerEntityClientSide.ReturnReadAttributeInfo.NeedsAck : ServerEntityClientSide.ReturnReadAttributeInfo.GoodUpdate);
		}
        else
        	return ServerEntityClientSide.ReturnReadAttributeInfo.Error;
    }
    
    int getAttributeSequence(int attributeIndex) {
    	ServerEntityAttribute attr = (ServerEntityAttribute)attributesByIndex.get(attributeIndex);
		if (attr != null) return attr.getSequence();

    	// -1 marks a missing index; numeric attributes report 0 because their sequence is never
    	// set.
    	return -1; 
    }

    enum ReturnReadAttributeInfo {GoodUpdate, NeedsAck, Error};
}
