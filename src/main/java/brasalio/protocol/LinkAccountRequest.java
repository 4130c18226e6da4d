package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte plus two 32-byte fixed strings: 1 + 32 + 32 = 65.
 */
public class LinkAccountRequest extends SecureMessage {
    public static int maxLength = 65;


    public String username;
    public String password;

    /** Initializes a message of type LinkAccountRequest. */
    public LinkAccountRequest(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonLinkAccountRequest.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        ProtocolUtils.writeFixedString(buffer, username, 32);
        ProtocolUtils.writeFixedString(buffer, password, 32);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Skips the type byte. The username must be read before the password to match write.
        buffer.readByte();
        username = ProtocolUtils.readFixedString(buffer, 32);
        password = ProtocolUtils.readFixedString(buffer, 32);
    }
}
