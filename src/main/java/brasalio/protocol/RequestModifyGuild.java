/*
 * Carries a request to change some of a guild's settings: its tag, description, motto and
 * password, each paired with a boolean flag. write sends the type byte and the guild id, then each
 * flag followed by its fixed-width string. read takes them back in exactly that order, so any
 * change to one method must be mirrored in the other.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

public class RequestModifyGuild extends SecureMessage {
    /**
     * One type byte, a 4-byte id, four 1-byte flags, and strings of 5 + 256 + 256 + 32 = 549
     * bytes: 1 + 4 + 4 + 549 = 558.
     */
    public static int maxLength = 558;

    /** The guild to modify */
    public int guildId;
    public boolean tagChanged;
    public String guildTag;
    public boolean descriptionChanged;
    public String guildDescription;
    public boolean mottoChanged;
    public String guildMotto;
    public boolean passwordChanged;
    public String guildPassword;

    /** Initializes a message of type RequestModifyGuild. */
    public RequestModifyGuild(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestModifyGuild.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(guildId);
        // Each string is written whatever its flag says, so read can take every field in sequence
        // without branching on the flags.
        ProtocolUtils.writeBoolean(buffer, tagChanged);
        ProtocolUtils.writeFixedString(buffer, guildTag, 5);
        ProtocolUtils.writeBoolean(buffer, descriptionChanged);
        ProtocolUtils.writeFixedString(buffer, guildDescription, 256);
        ProtocolUtils.writeBoolean(buffer, mottoChanged);
        ProtocolUtils.writeFixedString(buffer, guildMotto, 256);
        ProtocolUtils.writeBoolean(buffer, passwordChanged);
        ProtocolUtils.writeFixedString(buffer, guildPassword, 32);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Discards the type byte, since the constructor already set messageType.
        buffer.readByte();
        guildId = buffer.readInt();
        tagChanged = ProtocolUtils.readBoolean(buffer);
        guildTag = ProtocolUtils.readFixedString(buffer, 5);
        descriptionChanged = ProtocolUtils.readBoolean(buffer);
        guildDescription = ProtocolUtils.readFixedString(buffer, 256);
        mottoChanged = ProtocolUtils.readBoolean(buffer);
        guildMotto = ProtocolUtils.readFixedString(buffer, 256);
        passwordChanged = ProtocolUtils.readBoolean(buffer);
        guildPassword = ProtocolUtils.readFixedString(buffer, 32);
    }
}
