/*
 * A chat or popup message sent as a guaranteed UDP message. write emits the type byte, guaranteed
 * flag, id, player id, chat kind, target id, flags, duration and then the text as a fixed string
 * with length 500; read consumes the same fields in the same order, so both must change together.
 */
package velrania.wolf359_common;

import org.jboss.netty.buffer.ChannelBuffer;

import velrania.wolf359_common.Wolf359Protocol.GameChatMessageType;
import velrania.wolf359_common.Wolf359Protocol.Wolf359MessageType;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class ChatMessage extends UdpMessage{
    public int playerId;
    public String text;
    public int targetId;
    public byte flags;
    public float duration;
    public GameChatMessageType messageType = GameChatMessageType.NotDefined;

    public ChatMessage(){
        this.type = Wolf359MessageType.ChatMessage.toByte();
        this.id = nextId();
        this.guaranteed = true;
    }

    @Override
    public void write(ChannelBuffer cb){
        cb.writeByte(type);
        ProtocolUtils.writeBoolean(cb, guaranteed);
        cb.writeInt(id);
        cb.writeInt(playerId);
        cb.writeByte(messageType.toByte());
        cb.writeInt(targetId);
        cb.writeByte(flags);
        cb.writeFloat(duration);
        ProtocolUtils.writeFixedString(cb, text, 500);
    }

    @Override
    public void read(ChannelBuffer cb){
        // Type byte and guaranteed flag are consumed and discarded; the values set by the
        // constructor are kept.
        cb.readByte();
        ProtocolUtils.readBoolean(cb);
        // Replaces the id taken from nextId in the constructor with the sender's id.
        this.id = cb.readInt();
        playerId = cb.readInt();
        // A kind byte outside 0 to 4 becomes NotDefined.
        messageType = GameChatMessageType.fromByte(cb.readByte());
        targetId = cb.readInt();
        flags = cb.readByte();
        duration = cb.readFloat();
        text = ProtocolUtils.readFixedString(cb, 500);
    }
}
