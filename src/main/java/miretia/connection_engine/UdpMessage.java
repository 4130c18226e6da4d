package miretia.connection_engine;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Base of all wire messages. Subclasses set type, and guaranteed ones also take an id from nextId.
 * The send-time, resend and ack fields belong to ClientConnection's resend loop.
 */
public abstract class UdpMessage
{
	/**
	 * One static, unsynchronized counter shared by every message type; it wraps after
	 * Integer.MAX_VALUE.
	 */
	private static int nextIdCounter = 0;
	protected static int nextId()
	{
		return nextIdCounter++;
	}
	
	
	protected int id;

	/** Note: type is set by extending classes */
	protected byte type;
	protected SocketAddress sourceAddress; //address source
	protected SocketAddress destinationAddress; //address destination
	protected boolean guaranteed = false;
	protected float sinceSendTime = 0;
	protected int resendCount = 0;
	protected boolean awaitingAck = false;
        
    //this is a spare data slot that can be used for anything. 
    protected float spareTimer = 0;

	/**
	 * Sets the message awaiting ack; resendGuaranteed keeps it listed until handleAck clears this.
	 */
	void setDestination(SocketAddress destination)
	{
		this.destinationAddress = destination;
		awaitingAck = true;
	}
	public UdpMessage()
	{

	}


	public byte getType()
	{
		return type;
	}

	public int getId()
	{
		return id;
	}

	public abstract void write(ChannelBuffer buffer);

	public abstract void read(ChannelBuffer buffer);
	
}
