/*
 * Guaranteed handshake message carrying the player's name; each instance takes a fresh id from
 * UdpMessage.nextId, and read must consume the fields in the same order that write emits them.
 */
package velrania.wolf359_common;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class InitialClientInformation extends UdpMessage {
    public String playerName;


    public InitialClientInformation() {
        type = Wolf359Protocol.Wolf359MessageType.InitialClientInformation.toByte();
        guaranteed = true;
        id = UdpMessage.nextId();
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(type);
        ProtocolUtils.writeBoolean(buf, guaranteed);
        buf.writeInt(id);
        // Written and read with the same width of 32; changing one side alone would shift every
        // field after it.
        ProtocolUtils.writeFixedString(buf, playerName, 32);
    }

    @Override
    public void read(ChannelBuffer buf) {
        buf.readByte(); // type
        ProtocolUtils.readBoolean(buf); // guaranteed should be true
        id = buf.readInt();
        playerName = ProtocolUtils.readFixedString(buf, 32);
    }
}
