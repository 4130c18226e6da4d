/*
 * Holds an entity's id, version, type code and a map of attributes keyed by index 0 to 23, and
 * serves the update message. computeSize totals the sizes of the attributes that an update's masks
 * select, and writeAttribute writes one such attribute, so both must agree on which indexes are
 * present.
 */
package miretia.game_entity_engine;

import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

public class ServerEntity
{
    private int version;
    private int entityId;
    private byte typeCode;  
    /**
     * Looked up with an autoboxed int index, so keys must be Integer values from 0 to 23 for
     * computeSize and writeAttribute to find them.
     */
    Map attributes;

    public int getEntityId() { return entityId; }
    public int getVersion() { return version; }
    public byte getTypeCode() { return typeCode; }

    public int computeSize(EntityUpdate update)
    {
        int size = 0;
        // Bit i of mask0 selects index i, bit i-8 of mask1 selects 8 to 15, and bit i-16 of mask2
        // selects 16 to 23. A selected index with no attribute adds 0. Example: mask0 with bits 0
        // and 2 set, attribute 0 of size 4 and no attribute 2 gives a size of 4.
        for (int i = 0; i < 24; i++)
        {                
            if (i >= 0 && i < 8)
            {
                if  (ProtocolUtils.isBitSet(update.mask0, i))                
                {
                    ServerEntityAttribute attribute = (ServerEntityAttribute)attributes.get(i);
                    size = (attribute != null) ? size + attribute.getSize() : size;
                }
            }
            else if (i >= 8 && i < 16)
            {
                if  (ProtocolUtils.isBitSet(update.mask1, i - 8))                
                {
                    ServerEntityAttribute attribute = (ServerEntityAttribute)attributes.get(i);
                    if (attribute != null)
                    {
                        size += attribute.getSize();
                    }
                }
            }
            else if (i >= 16 && i < 24)
            { 
                if  (ProtocolUtils.isBitSet(update.mask2, i - 16))                
                {
                    ServerEntityAttribute attribute = (ServerEntityAttribute)attributes.get(i);
                    if (attribute != null)
                    {
                        size += attribute.getSize();
                    }
                }
            }            
        }
        return size;
    }
        
    void writeAttribute(ChannelBuffer buffer, int index)
    {
        ServerEntityAttribute attribute = (ServerEntityAttribute)attributes.get(index);
        if (attribute != null)
        {
            attribute.write(buffer);
        }
    }
}
