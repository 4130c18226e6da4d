/*
 * Accepts a connection; ClientConnection switches from Connecting to Connected on it and ignores
 * it in any other status.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class ConnectAcceptedMessage extends UdpMessage
    {
	    public ConnectAcceptedMessage()
        {
             this.type = UDPMessageType.ConnectToServerAccepted.toByte();
             // Ids come from one counter shared by every message type; being guaranteed makes the
             // receiver ack this id and drop later copies carrying it.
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
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            id = buffer.readInt();
        }
    }
