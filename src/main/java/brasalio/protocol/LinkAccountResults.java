package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

/**
 * A type byte plus a 4-byte result code: 1 + 4 = 5.
 */
public class LinkAccountResults extends SecureMessage {
    public static int maxLength = 5;

    public int resultCode;

    /** Initializes a message of type LinkAccountResults. */
    public LinkAccountResults(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonLinkAccountResults.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(resultCode);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Discards the type byte before reading the int.
        buffer.readByte();
        resultCode = buffer.readInt();
    }
}
