/*
 * Turns a forwarding payload into a typed entity message. It peeks the first byte, maps it to a
 * message kind, builds the matching message object and lets that object read itself. The reader
 * index is restored on each path, so the caller gets the bytes back where they started. Null means
 * the buffer was empty, the kind was unknown or the body ran short.
 */
package miretia.game_entity_engine;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;

//##########
//####	Decodes entity engine messages from a buffer
//##########

public class ProtocolGameEntity
{
    public static UdpMessage decode(ChannelBuffer buffer)
    {
    	UdpMessage returnMessage=null;

    	buffer.markReaderIndex();
		byte type;
		try{
	    	type=buffer.readByte();
		}
		catch (IndexOutOfBoundsException e)
		{
			System.out.println("ERROR: EntityEngine: received malformed packet on decode on bytetype check");  // bad packet
			return returnMessage;
		}
    	buffer.resetReaderIndex();
    	
    	
    	ProtocolGameEntity.GameMessageType messageType=ProtocolGameEntity.GameMessageType.fromWireValue(type);
    	
		if (messageType!=ProtocolGameEntity.GameMessageType.NotDefined)
		{
			   	buffer.markReaderIndex();
			switch (messageType)
			{
				case NewServerEntity:
				{
					returnMessage=new NewServerEntityMessage();
					break;  
				}
				case RemoveServerEntity:
				{
					returnMessage=new RemoveServerEntityMessage();
					break;  
				}
				case ServerEntityUpdates:
				{
					returnMessage=new ServerEntityUpdatesMessage();
					break;  
				}
				case ServerEntityUpdateAck:
				{
					returnMessage=new ServerEntityUpdateAckMessage();
					break;  
				}
				default:
				{
					System.out.println("ERROR: EntityEngine: UNKNOWN PACKET TYPE RECEIVED: " + messageType);
			    	return returnMessage;  // unknown packet
				}
			}
			
			try{
				returnMessage.read(buffer);
		    	buffer.resetReaderIndex();
			}
			catch (IndexOutOfBoundsException e)
			{
				System.out.println("ERROR: EntityEngine: received malformed packet on decode");  // bad packet
				buffer.resetReaderIndex();
				returnMessage=null;
			}
		}
		
		return returnMessage;
    }

    public enum GameMessageType
    {
    	NotDefined, 
    	NewServerEntity,
    	RemoveServerEntity,
    	ServerEntityUpdates,
    	ServerEntityUpdateAck;
	
    	/**
    	 * Wire values start at 20: NotDefined is 20, NewServerEntity 21, and so on up to
    	 * ServerEntityUpdateAck at 24.
    	 */
    	public byte toWireValue() { return (byte)(20+this.ordinal()); }
	
    	public static GameMessageType fromWireValue(byte _value)
    	{
    		// Byte arithmetic puts anything below 20 or above 24 out of range, so 19 gives -1 and
    		// 25 gives 5, and both map to NotDefined, as does 20 itself.
    		byte realValue=(byte)(_value-20);
    		if (realValue>=0 && realValue < GameMessageType.values().length)
    		return GameMessageType.values()[realValue];
		
    		return GameMessageType.NotDefined;
    	}
    }
}
