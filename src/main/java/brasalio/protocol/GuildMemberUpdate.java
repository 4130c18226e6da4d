package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * Wire layout is a type byte, a 4-byte id, a 32-byte fixed name and a status byte, so maxLength is
 * 1 + 4 + 32 + 1 = 38.
 */
public class GuildMemberUpdate extends SecureMessage {
    public static int maxLength = 38;


    /** Which guild member this update applies to */
    public int guildMemberId;
    public String memberName;
    /**
     * Defaults to Disconnected, so write has a status to encode even if none is set.
     */
    public ProtocolTachyon.GuildMemberStatus memberStatus = ProtocolTachyon.GuildMemberStatus.Disconnected;

    /** Initializes a message of type GuildMemberUpdate. */
    public GuildMemberUpdate(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonGuildMemberUpdate.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(guildMemberId);
        ProtocolUtils.writeFixedString(buffer, memberName, 32);
        buffer.writeByte(memberStatus.toByte());
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Skips the type byte. Fields must be read in exactly the order write emits them.
        buffer.readByte();
        guildMemberId = buffer.readInt();
        memberName = ProtocolUtils.readFixedString(buffer, 32);
        memberStatus = ProtocolTachyon.GuildMemberStatus.fromByte(buffer.readByte());
    }
}
