package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

/**
 * A type byte plus a 4-byte guild id: 1 + 4 = 5.
 */
public class RequestQuitGuild extends SecureMessage {
    public static int maxLength = 5;

    public int guildId;

    /** Initializes a message of type RequestQuitGuild. */
    public RequestQuitGuild(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestQuitGuild.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(guildId);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Discards the type byte so the int read lines up.
        buffer.readByte();
        guildId = buffer.readInt();
    }
}
