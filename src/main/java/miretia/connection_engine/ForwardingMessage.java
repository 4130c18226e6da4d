package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;

//no header if this is a forwarding message
//the entire packet is the payload
public class ForwardingMessage extends UdpMessage
{
    /**
     * write and read are empty, so serializing this message adds no bytes; the payload buffer is
     * not written by write.
     */
    public ChannelBuffer payload;
    
    public ForwardingMessage()
    {
        this.type = UDPMessageType.Forwarding.toByte();
    }
    public ForwardingMessage(ChannelBuffer payload)
    {
        this.type = UDPMessageType.Forwarding.toByte();
        this.payload = payload;
    }

    @Override
    public void write(ChannelBuffer buffer) 
    {
        
    }
    @Override
    public void read(ChannelBuffer buffer) 
    {
       
    }
	    
    
}
