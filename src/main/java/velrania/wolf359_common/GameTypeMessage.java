/*
 * A game event of kind type2 with seven integer arguments whose meaning depends on the kind, sent
 * as a guaranteed UDP message. The wire layout is the type byte, guaranteed flag, id, kind byte,
 * then value1 to value7 as ints; read mirrors write field for field.
 */
package velrania.wolf359_common;

import org.jboss.netty.buffer.ChannelBuffer;

import velrania.wolf359_common.Wolf359Protocol.GameTypeMessageType;
import velrania.wolf359_common.Wolf359Protocol.Wolf359MessageType;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class GameTypeMessage extends UdpMessage{
    public GameTypeMessageType type2;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
    public int value7;
    
    public GameTypeMessage(){
        this.type = Wolf359MessageType.GameTypeMessage.toByte();
        this.id = nextId();
        this.guaranteed = true;
    }

    @Override
    public void write(ChannelBuffer cb){
        cb.writeByte(type);
        ProtocolUtils.writeBoolean(cb, guaranteed);
        cb.writeInt(id);
        // type2 has no default, so it must be set before write or the toByte call throws
        // NullPointerException.
        cb.writeByte(type2.toByte());
        cb.writeInt(value1);
        cb.writeInt(value2);
        cb.writeInt(value3);
        cb.writeInt(value4);
        cb.writeInt(value5);
        cb.writeInt(value6);
        cb.writeInt(value7);
    }

    @Override
    public void read(ChannelBuffer cb){
        // Type byte and guaranteed flag are skipped; the fields set by the constructor keep their
        // values.
        cb.readByte();
        ProtocolUtils.readBoolean(cb);
        this.id = cb.readInt();
        // A kind byte outside 0 to 10 becomes NotDefined.
        type2 = GameTypeMessageType.fromByte(cb.readByte());
        value1 = cb.readInt();
        value2 = cb.readInt();
        value3 = cb.readInt();
        value4 = cb.readInt();
        value5 = cb.readInt();
        value6 = cb.readInt();
        value7 = cb.readInt();
    }
}
