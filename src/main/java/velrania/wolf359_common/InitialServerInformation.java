/*
 * Guaranteed reply carrying the client's slot, the player limit, flags, seed, server name, spawn
 * point, zone and camera position. write and read walk the same fixed order: type byte, flag, id,
 * then each field. A new field must therefore go at the same position in both methods.
 */
package velrania.wolf359_common;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class InitialServerInformation extends UdpMessage {
    public int playerSlot;

    public int maxPlayers;

    public byte flags;


    public long seed;
    public String serverName;
    public float spawnX;
    public float spawnY;
    public Wolf359Protocol.Zone zone;

    public float cameraX;
    public float cameraY;

    /**
     * The id is drawn once per instance here, and read overwrites it with the sender's id.
     */
    public InitialServerInformation() {
        type = Wolf359Protocol.Wolf359MessageType.InitialServerInformation.toByte();
        guaranteed = true;
        id = UdpMessage.nextId();
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(type);
        ProtocolUtils.writeBoolean(buf, guaranteed);
        buf.writeInt(id);
        buf.writeInt(playerSlot);
        buf.writeInt(maxPlayers);
        buf.writeByte(flags);
        buf.writeLong(seed);
        ProtocolUtils.writeFixedString(buf, serverName, 32);
        buf.writeFloat(spawnX);
        buf.writeFloat(spawnY);
        // zone must be set before write, because its toByte is called directly; read restores it
        // through Zone.fromByte.
        buf.writeByte(zone.toByte());

        buf.writeFloat(cameraX);
        buf.writeFloat(cameraY);
    }

    @Override
    public void read(ChannelBuffer buf) {
        buf.readByte(); // type
        ProtocolUtils.readBoolean(buf); // guaranteed should be true
        id = buf.readInt();
        playerSlot = buf.readInt();
        maxPlayers = buf.readInt();
        flags = buf.readByte();
        seed = buf.readLong();
        serverName = ProtocolUtils.readFixedString(buf, 32);
        spawnX = buf.readFloat();
        spawnY = buf.readFloat();
        zone = Wolf359Protocol.Zone.fromByte(buf.readByte());
        cameraX = buf.readFloat();
        cameraY = buf.readFloat();
    }
}
