/*
 * Unreliable snapshot of several players' state. The header has no id and is followed by a count,
 * then that many entries, and each entry serializes itself, so the count and the list must agree.
 */
package velrania.wolf359_common;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import velrania.input.PlayerSnapshot;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class PlayerUpdate extends UdpMessage {
    public int playerCount;
    public List players;

    public PlayerUpdate() {
        type = Wolf359MessageTypeHolder.PLAYER_UPDATE;
        guaranteed = false;
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(type);
        ProtocolUtils.writeBoolean(buf, guaranteed);
        // not guaranteed, so no id
        buf.writeInt(playerCount);
        // Loops over playerCount, not players.size(), so the list must hold at least playerCount
        // PlayerSnapshot entries.
        for (int i = 0; i < playerCount; i++) {
            PlayerSnapshot input = (PlayerSnapshot)players.get(i);
            input.write(buf);
        }
    }

    @Override
    public void read(ChannelBuffer buf) {
        buf.readByte(); // type
        ProtocolUtils.readBoolean(buf); // guaranteed flag
        // not guaranteed, so no id
        playerCount = buf.readInt();
        players = new ArrayList();
        // Entries are decoded as InputMessage objects, and each read takes its entry from buf in
        // turn.
        for (int i = 0; i < playerCount; i++) {
            InputMessage input = new InputMessage();
            input.read(buf);
            players.add(input);
        }
    }

    /**
     * The type byte is looked up once, when this holder class is first used.
     */
    private static final class Wolf359MessageTypeHolder {
        static final byte PLAYER_UPDATE = Wolf359Protocol.Wolf359MessageType.PlayerUpdate.toByte();
    }
}
