package miretia.secure_connection;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Wraps a packet whose first byte names no known type. The payload is the whole buffer from its
 * reader index, and read and write do nothing.
 */
public class SecureForwardingMessage extends SecureMessage
{
    //the undecoded packet buffer
    public ChannelBuffer payload;

    public SecureForwardingMessage()
    {
        super();
        messageType = ProtocolSecure.SecureMessageType.SecureForwarding.toByte();
    }

    public SecureForwardingMessage(ChannelBuffer payload)
    {
        super();
        messageType = ProtocolSecure.SecureMessageType.SecureForwarding.toByte();
        this.payload = payload;
    }

    @Override
    public void write(ChannelBuffer buffer)
    {
        //nothing to write
    }

    @Override
    public void read(ChannelBuffer buffer)
    {
        //nothing to read, the payload is kept as is
    }
}
