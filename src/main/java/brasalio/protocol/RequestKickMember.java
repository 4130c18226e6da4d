package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

/**
 * A type byte plus a guild id and a member id as 4-byte ints: 1 + 4 + 4 = 9.
 */
public class RequestKickMember extends SecureMessage {
    public static int maxLength = 9;

    public int guildId;
    public int memberId;

    /** Initializes a message of type RequestKickMember. */
    public RequestKickMember(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestKickMember.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(guildId);
        buffer.writeInt(memberId);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        // The guild id precedes the member id. Swapping the order on either side would silently
        // exchange them.
        guildId = buffer.readInt();
        memberId = buffer.readInt();
    }
}
