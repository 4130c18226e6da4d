/*
 * Acknowledges a guaranteed packet: sendAckFor copies the received id into ackId, and handleAck
 * clears awaitingAck on the queued message with that id, ending its resends.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class AckMessage extends UdpMessage
    {
	    public int ackId;
	    
	    public AckMessage()
        {
            this.type = UDPMessageType.Ack.toByte();
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(ackId);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            // The type byte and guaranteed flag are consumed only to reach ackId; neither is
            // stored.
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            ackId = buffer.readInt();
        }
	    
	    
    }
