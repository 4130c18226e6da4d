/*
 * Unreliable UDP acknowledgement carrying a start value, an id and a count of int pairs. write
 * emits the type byte, the guaranteed flag, ackStart, ackId and count, then each pair as two ints.
 * read mirrors this into a new list.
 */
package miretia.game_entity_engine;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class ServerEntityUpdateAckMessage extends UdpMessage
{
    int ackStart;
    int ackId = -1;
    int count;
    List pairs;


    public ServerEntityUpdateAckMessage()
    {
        super();
        type = ProtocolGameEntity.GameMessageType.ServerEntityUpdateAck.toWireValue();
        guaranteed = false;     
    }

    @Override
    public void write(ChannelBuffer buffer)
    {
        buffer.writeByte(type);
        ProtocolUtils.writeBoolean(buffer, guaranteed);
        buffer.writeInt(ackStart);
        buffer.writeInt(ackId);
        buffer.writeInt(count);
        
        // Writes exactly count pairs, so pairs must hold at least count entries before write is
        // called.
        for (int i = 0; i< count; i++)
        {          
            buffer.writeInt(((IntPair)pairs.get(i)).first);
            buffer.writeInt(((IntPair)pairs.get(i)).second);
        }
    }

    @Override
    public void read(ChannelBuffer buffer)
    {
        
        buffer.readByte(); //header
        ProtocolUtils.readBoolean(buffer); //guaranteed
        ackStart = buffer.readInt();
        ackId = buffer.readInt();
        count = buffer.readInt();

        // Each pair takes 8 bytes, so a count larger than the remaining bytes allow is rejected
        // before the list is built. With 20 readable bytes, 20/8 is 2, so a count of 3 throws. A
        // negative count passes the check and yields an empty list.
        if (count > buffer.readableBytes() / 8)
        {
            throw new IndexOutOfBoundsException("pair count " + count + " exceeds readable bytes " + buffer.readableBytes());
        }

        pairs = new ArrayList();
        for (int i = 0; i< count; i++)
        {
            int f = buffer.readInt();
            int s = buffer.readInt();
            pairs.add(new IntPair(f,s));
        }
    }   
}
