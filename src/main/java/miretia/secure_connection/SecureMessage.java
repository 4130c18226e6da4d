/*
 * Base of the secure-connection messages: subclasses set messageType and define write and read,
 * and channel records where a received message arrived.
 */
package miretia.secure_connection;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

public abstract class SecureMessage
{
    protected byte messageType = 0x0;
    protected Channel channel;

    public byte getMessageType() { return messageType; }

    public abstract void write(ChannelBuffer buffer);
    public abstract void read(ChannelBuffer buffer);
}
