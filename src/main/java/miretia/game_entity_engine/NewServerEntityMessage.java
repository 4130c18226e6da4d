/*
 * Guaranteed UDP message announcing a new entity. write emits the type byte, the guaranteed flag,
 * the message id, the entity type as an int and the flags byte. read consumes the same fields in
 * the same order, so the two methods must change together.
 */
package miretia.game_entity_engine;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class NewServerEntityMessage extends UdpMessage
{
     public int entityType; 
     public byte entityFlags;
     
    public NewServerEntityMessage()
    {
        super();
        type = ProtocolGameEntity.GameMessageType.NewServerEntity.toWireValue();
        id = nextId();
        guaranteed = true;        
    }
    
    @Override
    public void write(ChannelBuffer buffer)
    {
        buffer.writeByte(type);
        ProtocolUtils.writeBoolean(buffer, guaranteed);
        buffer.writeInt(id);
        buffer.writeInt(entityType);
        buffer.writeByte(entityFlags);
    }
    
    @Override
    public void read(ChannelBuffer buffer)
    {
        buffer.readByte(); //header
        ProtocolUtils.readBoolean(buffer);
        id = buffer.readInt();
        entityType = buffer.readInt();
        entityFlags = buffer.readByte();
    }     
}
