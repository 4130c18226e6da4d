/*
 * The server telling the client to drop; ClientConnection logs the reason and passes it to
 * disconnect, which stores it only if the client is Connected or Connecting.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class ServerDisconnectMessage extends UdpMessage
    {
	    public String reason;
	    public ServerDisconnectMessage()
        {
         this.type = UDPMessageType.ServerDisconnectingClient.toByte();
         this.id = UdpMessage.nextId();
         this.guaranteed = true;
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(id);
            //64 byte string length
            ProtocolUtils.writeFixedString(buffer, reason, 64);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            id = buffer.readInt();
            // Must use the same 64 as write, or reading would end out of step with the fixed-size
            // field.
            reason = ProtocolUtils.readFixedString(buffer, 64);
        }
	    
    }
