/*
 * Asks the server to start NAT punching; while awaiting its response ClientConnection resends it
 * each time punchTimer fires, to natPunchRequest.localAddress, with punchId taken from the attempt
 * count.
 */
package miretia.connection_engine;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class NatPunchReqStartMessage extends UdpMessage
    {
	    int punchId;
        /**
         * Filled with this client's own local address from the UDP instance; write and read must
         * keep the int-then-address order so the layout matches.
         */
        SocketAddress localAddress;

	    public NatPunchReqStartMessage()
        {
            this.type = UDPMessageType.NatPunchReqStart.toByte();
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(punchId);
            ProtocolUtils.writeSocketAddress(buffer, localAddress);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            punchId = buffer.readInt();
            localAddress = ProtocolUtils.readSocketAddress(buffer);
        }
	    
	    
    }
