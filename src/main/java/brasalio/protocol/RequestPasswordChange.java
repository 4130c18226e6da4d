package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte plus three 32-byte fixed strings: 1 + 32 + 32 + 32 = 97.
 */
public class RequestPasswordChange extends SecureMessage {
    public static int maxLength = 97;


    public String username;
    public String oldPassword;
    public String newPassword;

    /** Initializes a message of type RequestPasswordChange. */
    public RequestPasswordChange(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestPasswordChange.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        ProtocolUtils.writeFixedString(buffer, username, 32);
        ProtocolUtils.writeFixedString(buffer, oldPassword, 32);
        ProtocolUtils.writeFixedString(buffer, newPassword, 32);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        // The order is username, old password, new password. Swapping the two passwords would
        // still parse but exchange them.
        username = ProtocolUtils.readFixedString(buffer, 32);
        oldPassword = ProtocolUtils.readFixedString(buffer, 32);
        newPassword = ProtocolUtils.readFixedString(buffer, 32);
    }
}
