/*
 * Unreliable UDP message carrying attribute updates for a batch of entities. write emits the type
 * byte, the guaranteed flag and count. Then, for each EntityUpdate, it writes the entity id,
 * version, type code, three mask bytes, a size int from ServerEntity.computeSize and the selected
 * attributes in index order. read leaves all decoding to whoever holds the kept buffer.
 */
package miretia.game_entity_engine;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class ServerEntityUpdatesMessage extends UdpMessage
{
    //read() keeps the raw buffer instead of decoding it
    public ChannelBuffer buffer;
    public List entities;
    /**
     * write walks indexes 0 to count-1 of entities, so count must not exceed the list's size. read
     * sets neither count nor entities.
     */
    public int count;  

    public ServerEntityUpdatesMessage()
    {
        super();
        type = ProtocolGameEntity.GameMessageType.ServerEntityUpdates.toWireValue();
        guaranteed = false;
    }

    @Override
    public void write(ChannelBuffer buffer)
    {
        buffer.writeByte(type);
        ProtocolUtils.writeBoolean(buffer, guaranteed);
        buffer.writeInt(count);
        
        for (int i = 0; i < count; i++)
        {
            buffer.writeInt(((EntityUpdate)entities.get(i)).data.getEntityId());
            buffer.writeInt(((EntityUpdate)entities.get(i)).data.getVersion());         
            buffer.writeByte(((EntityUpdate)entities.get(i)).data.getTypeCode());         
            
            
            buffer.writeByte(((EntityUpdate)entities.get(i)).mask0);
            buffer.writeByte(((EntityUpdate)entities.get(i)).mask1);
            buffer.writeByte(((EntityUpdate)entities.get(i)).mask2);
            
            // The size is the sum of getSize over the selected attributes that are present, so it
            // matches the bytes written below only if each attribute's write emits getSize bytes.
            buffer.writeInt(((EntityUpdate)entities.get(i)).data.computeSize((EntityUpdate)entities.get(i)));
           
            // Uses the same index-to-mask mapping as computeSize: 0 to 7 in mask0, 8 to 15 in
            // mask1 and 16 to 23 in mask2, written in ascending order. An absent attribute writes
            // nothing.
            for (int a = 0; a < 24; a++)
            {
                if (a >= 0 && a < 8)
                {
                    if  (ProtocolUtils.isBitSet(((EntityUpdate)entities.get(i)).mask0, a))                
                    {
                        ((EntityUpdate)entities.get(i)).data.writeAttribute(buffer, a);
                    }
                }
                else if (a >= 8 && a < 16)
                {
                    if  (ProtocolUtils.isBitSet(((EntityUpdate)entities.get(i)).mask1, a - 8))                
                    {
                        ((EntityUpdate)entities.get(i)).data.writeAttribute(buffer, a);
                    }
                }
                else if (a >= 16 && a < 24)
                {
                    if  (ProtocolUtils.isBitSet(((EntityUpdate)entities.get(i)).mask2, a - 16))                
                    {
                        ((EntityUpdate)entities.get(i)).data.writeAttribute(buffer, a);
                    }
                }          
            }      
        }   
    }

    @Override
    public void read(ChannelBuffer buffer)
    {
        //we keep the buffer undecoded
        this.buffer = buffer;
    }
}
