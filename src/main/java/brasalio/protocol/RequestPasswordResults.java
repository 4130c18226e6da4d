package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

/**
 * Unlike LinkAccountResults, the result code here is a single byte: 1 + 1 = 2.
 */
public class RequestPasswordResults extends SecureMessage {
    public static int maxLength = 2;

    public byte resultCode;

    /** Initializes a message of type RequestPasswordResults. */
    public RequestPasswordResults(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestPasswordResults.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeByte(resultCode);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        // Widening resultCode would require changing maxLength, write and read together.
        resultCode = buffer.readByte();
    }
}
