/*
 * Opens a connection: ClientConnection sends it once udp.start succeeds, or to the punched address
 * after NAT traversal, then waits in Connecting for an accept, a decline or the 10 second timeout.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class ConnectRequestMessage extends UdpMessage
    {
	    
	    public ConnectRequestMessage()
        {
             this.type = UDPMessageType.ConnectToServer.toByte();
             this.id = UdpMessage.nextId();
             // Guaranteed: resent whenever more than 0.3 seconds pass unacked, and the 30th such
             // timeout disconnects instead of resending.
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
