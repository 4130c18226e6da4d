package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;
import velrania.wolf359_common.Wolf359Protocol.Wolf359ServerEntityType;

/**
 * One entity of the stand-in game server: its attributes in the order the client registers them
 * for its type (that order is the wire index), their values, and the motion the server simulates.
 * Part of the stand-in for the game server (see GameServer).
 */
class GameEntity
{
    static final char FLOAT = 'F', INT = 'I', BYTE = 'B', STRING = 'S', BIG_STRING = 'L';

    final int networkId;
    final Wolf359ServerEntityType type;
    /** increases on every change the clients must apply */
    int version = 1;
    private final List<String> names = new ArrayList<String>();
    private final List<Character> kinds = new ArrayList<Character>();
    private final List<Object> values = new ArrayList<Object>();
    private final List<Integer> sequences = new ArrayList<Integer>();

    // simulation state (positions in world units, velocities in units per second)
    float x, y, vx, vy, radian;
    float shield = 100;
    /** seconds left until a dead or vanished entity is removed or respawned; negative while alive */
    float removeIn = -1;
    /** the client that pilots it, or null */
    GameClient pilot;
    /** seconds until the next shot may be fired */
    float fireCooldown;
    /**
     * the FireBulletInteger: a shot sets the top bit, and each version step shifts it down one,
     * as the client lines up its own mask
     */
    int fireBits;
    float lifetime;
    int owner = -1;

    /**
     * @param layout pairs of attribute name and kind (FLOAT, INT, BYTE, STRING, BIG_STRING)
     */
    GameEntity(int networkId, Wolf359ServerEntityType type, Object... layout)
    {
        this.networkId = networkId;
        this.type = type;
        for (int i = 0; i < layout.length; i += 2)
        {
            names.add((String) layout[i]);
            char kind = (Character) layout[i + 1];
            kinds.add(kind);
            values.add(kind == FLOAT ? (Object) 0f : kind == INT ? (Object) 0 : kind == BYTE ? (Object) (byte) 0 : "");
            sequences.add(0);
        }
    }

    int attributeCount()
    {
        return names.size();
    }

    boolean has(String name)
    {
        return names.contains(name);
    }

    /** Sets a value; a changed string takes the next sequence number, as the client expects. */
    void set(String name, Object value)
    {
        int i = names.indexOf(name);
        if (i < 0) throw new IllegalArgumentException(type + " has no attribute " + name);
        char kind = kinds.get(i);
        Object v = kind == FLOAT ? (Object) ((Number) value).floatValue() : kind == INT ? (Object) ((Number) value).intValue()
                : kind == BYTE ? (Object) ((Number) value).byteValue() : value;
        if ((kind == STRING || kind == BIG_STRING) && !v.equals(values.get(i)))
        {
            sequences.set(i, sequences.get(i) + 1);
        }
        values.set(i, v);
    }

    Object get(String name)
    {
        return values.get(names.indexOf(name));
    }

    byte getByte(String name)
    {
        return (Byte) get(name);
    }

    /** Copies the simulated motion and shield into the attributes the type has. */
    void sync()
    {
        if (has("PositionX")) set("PositionX", x);
        if (has("PositionY")) set("PositionY", y);
        if (has("ShieldHealth")) set("ShieldHealth", shield);
        if (has("FireBulletInteger")) set("FireBulletInteger", fireBits);
        if (type == Wolf359ServerEntityType.Ship)
        {
            set("VelocityX", vx);
            set("VelocityY", vy);
            set("ShipRadian", radian);
        }
        else
        {
            if (has("VelocityX")) set("VelocityX", ProtocolUtils.quantize(vx, 25));
            if (has("VelocityY")) set("VelocityY", ProtocolUtils.quantize(vy, 25));
            if (has("ShipRadian")) set("ShipRadian", radian);
            if (has("MissileRadian")) set("MissileRadian", ProtocolUtils.quantize(radian, (float) (2 * Math.PI)));
        }
    }

    /**
     * Writes this entity's part of a ServerEntityUpdates packet: id, version, type code, the three
     * mask bytes, the payload size, then the attributes in index order. Strings the client has
     * acknowledged at their current sequence are left out.
     *
     * @param acked attribute key (see {@link #key}) to the sequence the client has acknowledged
     */
    void writeUpdate(ChannelBuffer buf, int sentVersion, Map<Long, Integer> acked)
    {
        int[] mask = new int[3];
        int size = 0;
        for (int i = 0; i < names.size(); i++)
        {
            char kind = kinds.get(i);
            if ((kind == STRING || kind == BIG_STRING))
            {
                Integer seen = acked.get(key(i));
                if (seen != null && seen >= sequences.get(i)) continue;
            }
            mask[i / 8] |= 1 << (i % 8);
            size += kind == BYTE ? 1 : kind == STRING ? 36 : kind == BIG_STRING ? 100 : 4;
        }
        buf.writeInt(networkId);
        buf.writeInt(sentVersion);
        buf.writeByte(type.toByte());
        buf.writeByte(mask[0]);
        buf.writeByte(mask[1]);
        buf.writeByte(mask[2]);
        buf.writeInt(size);
        for (int i = 0; i < names.size(); i++)
        {
            if (!ProtocolUtils.isBitSet(mask[i / 8], i % 8)) continue;
            Object v = values.get(i);
            switch (kinds.get(i))
            {
                case FLOAT: buf.writeFloat((Float) v); break;
                case INT: buf.writeInt((Integer) v); break;
                case BYTE: buf.writeByte((Byte) v); break;
                case STRING:
                    buf.writeInt(sequences.get(i));
                    ProtocolUtils.writeFixedString(buf, (String) v, 32);
                    break;
                default:
                    buf.writeInt(sequences.get(i));
                    ProtocolUtils.writeFixedString(buf, (String) v, 96);
            }
        }
    }

    long key(int attributeIndex)
    {
        return ((long) networkId << 8) | attributeIndex;
    }

    float distanceTo(GameEntity other)
    {
        return (float) Math.hypot(other.x - x, other.y - y);
    }
}
