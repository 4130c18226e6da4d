/*
 * Guaranteed UDP message naming an entity to remove by its index. Its layout is the type byte, the
 * guaranteed flag, the id int and the entity index int. read skips the first two and restores id
 * and index, so write and read must keep the same order.
 */
package miretia.game_entity_engine;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class RemoveServerEntityMessage extends UdpMessage
{
    public int entityIndex;

    public RemoveServerEntityMessage()
    {
        super();
        type = ProtocolGameEntity.GameMessageType.RemoveServerEntity.toWireValue();
        id = nextId();
        guaranteed = true;
    }


    @Override
    public void write(ChannelBuffer buffer)
    {
        buffer.writeByte(type);
        ProtocolUtils.writeBoolean(buffer, guaranteed);
        buffer.writeInt(id);
        buffer.writeInt(entityIndex);
    }

    @Override
    public void read(ChannelBuffer buffer)
    {
        buffer.readByte(); //header
        ProtocolUtils.readBoolean(buffer);
        id = buffer.readInt();
        entityIndex = buffer.readInt();
    }      
}
