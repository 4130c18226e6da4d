package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte plus two 1024-byte fixed strings: 1 + 1024 + 1024 = 2049.
 */
public class RequestPurchaseUnlock extends SecureMessage {
    public static int maxLength = 2049;

    public String purchaseToken;
    public String purchaseReceipt;

    /** Initializes a message of type RequestPurchaseUnlock. */
    public RequestPurchaseUnlock(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestPurchaseUnlock.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        ProtocolUtils.writeFixedString(buffer, purchaseToken, 1024);
        ProtocolUtils.writeFixedString(buffer, purchaseReceipt, 1024);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Discards the type byte. The token is read before the receipt, matching write.
        buffer.readByte();
        purchaseToken = ProtocolUtils.readFixedString(buffer, 1024);
        purchaseReceipt = ProtocolUtils.readFixedString(buffer, 1024);
    }
}
