/*
 * Announces a client leaving; ClientConnection sends it only while Connected, then sleeps half a
 * second before shutting the UDP instance down, so that wait is the window for it to go out.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class DisconnectMessage extends UdpMessage
    {
	    public DisconnectMessage()
        {
             this.type = UDPMessageType.ConnectionIsDisconnecting.toByte();
             this.id = UdpMessage.nextId();
             // Guaranteed, so it is also queued for resending until acked.
             this.guaranteed = true;
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(id);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            id = buffer.readInt();
        }
	    
	    
    }
