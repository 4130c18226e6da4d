/*
 * The server's answer to a punch request; ClientConnection acts on it only while Connecting with
 * NAT punching enabled and awaiting this response, moving to PunchingLocal on success or to Fail
 * otherwise.
 */
package miretia.connection_engine;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class NatPunchStartResponseMessage extends UdpMessage
    {
	    int punchId;
        boolean success;
        /**
         * On success the client stores this field as natPunchRequest.globalAddress and
         * globalAddress below as remoteAddress; the first becomes the PunchingLocal probe target,
         * the second the PunchingGlobal one.
         */
        SocketAddress localAddress;
        SocketAddress globalAddress;

	    public NatPunchStartResponseMessage()
        {
            this.type = UDPMessageType.NatPunchStartResponse.toByte();
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(punchId);
            ProtocolUtils.writeBoolean(buffer, success);
            ProtocolUtils.writeSocketAddress(buffer, localAddress);
            ProtocolUtils.writeSocketAddress(buffer, globalAddress);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            punchId = buffer.readInt();
            success = ProtocolUtils.readBoolean(buffer);
            localAddress = ProtocolUtils.readSocketAddress(buffer);
            globalAddress = ProtocolUtils.readSocketAddress(buffer);
        }
	    
	    
    }
