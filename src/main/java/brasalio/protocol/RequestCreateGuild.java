package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte, a 4-byte request id, a 32-byte name, a 5-byte tag, a one-byte open flag and a 32-byte
 * password: 1 + 4 + 32 + 5 + 1 + 32 = 75.
 */
public class RequestCreateGuild extends SecureMessage {
    public static int maxLength = 75;

    public int requestId;
    public String guildName;
    public String guildTag;
    public boolean isOpen;
    public String guildPassword;

    /** Initializes a message of type RequestCreateGuild. */
    public RequestCreateGuild(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestCreateGuild.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(requestId);
        ProtocolUtils.writeFixedString(buffer, guildName, 32);
        ProtocolUtils.writeFixedString(buffer, guildTag, 5);
        ProtocolUtils.writeBoolean(buffer, isOpen);
        ProtocolUtils.writeFixedString(buffer, guildPassword, 32);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        requestId = buffer.readInt();
        guildName = ProtocolUtils.readFixedString(buffer, 32);
        guildTag = ProtocolUtils.readFixedString(buffer, 5);
        // The flag sits between the tag and the password on the wire, so read order must match
        // write.
        isOpen = ProtocolUtils.readBoolean(buffer);
        guildPassword = ProtocolUtils.readFixedString(buffer, 32);
    }
}
