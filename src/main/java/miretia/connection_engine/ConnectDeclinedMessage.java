/*
 * Tells a connecting client the server is full; ClientConnection calls disconnect with the reason
 * Server Full only while its status is Connecting.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class ConnectDeclinedMessage extends UdpMessage
    {
	    public ConnectDeclinedMessage()
        {
             this.type = UDPMessageType.ConnectToServerDeclinedServerFull.toByte();
             this.id = UdpMessage.nextId();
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
            // The header is read and discarded; only id is kept, which the duplicate check
            // compares against the last 100 guaranteed ids received.
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            id = buffer.readInt();
        }
    }
