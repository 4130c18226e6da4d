package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte, the guild id and the pilot id, then two 32-byte strings: 1 + 4 + 4 + 32 + 32 = 73.
 */
public class RequestJoinGuild extends SecureMessage {
    public static int maxLength = 73;

    public int guildId;
    /** Optional; -1 when no pilot is given. */
    public int pilotId = -1;
    public String characterName;
    public String applicationNote;

    /** Initializes a message of type RequestJoinGuild. */
    public RequestJoinGuild(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRequestJoinGuild.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(guildId);
        buffer.writeInt(pilotId);
        ProtocolUtils.writeFixedString(buffer, characterName, 32);
        ProtocolUtils.writeFixedString(buffer, applicationNote, 32);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        guildId = buffer.readInt();
        // pilotId is always sent, so -1 goes on the wire when no pilot is given and read restores
        // it as -1.
        pilotId = buffer.readInt();
        characterName = ProtocolUtils.readFixedString(buffer, 32);
        applicationNote = ProtocolUtils.readFixedString(buffer, 32);
    }
}
