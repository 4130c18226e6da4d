package brasalio.protocol;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * The type byte and the 32-byte username take 33 of the 54 bytes, leaving 21 for the encoded
 * socket address.
 */
public class RequestPasswordRecoveryEmail extends SecureMessage {
    public static int maxLength = 54;

    public String username;
    public SocketAddress clientAddress;

    /** Initializes a message of type RequestPasswordRecoveryEmail. */
    public RequestPasswordRecoveryEmail(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestPasswordRecoveryEmail.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        ProtocolUtils.writeFixedString(buffer, username, 32);
        ProtocolUtils.writeSocketAddress(buffer, clientAddress);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        username = ProtocolUtils.readFixedString(buffer, 32);
        // The address follows the username and must be decoded with the same layout
        // writeSocketAddress produced.
        clientAddress = ProtocolUtils.readSocketAddress(buffer);
    }
}
