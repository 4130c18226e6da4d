/*
 * NAT punching probe: ClientConnection sends it with lockValue set to the attempt count and
 * lockResult false, to globalAddress when PunchingLocal and to remoteAddress when PunchingGlobal.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class NatPunchBlindLockTestMessage extends UdpMessage
    {
	    int lockValue;
	    /**
	     * Received true moves the request to ReadyToConnect at the sender's address; false makes a
	     * non-host adopt the sender, go PunchingGlobal and become host.
	     */
	    boolean lockResult;
	    
	    
	    public NatPunchBlindLockTestMessage()
        {
            this.type = UDPMessageType.NatPunchBlindLockTest.toByte();
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(lockValue);
            ProtocolUtils.writeBoolean(buffer, lockResult);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            lockValue = buffer.readInt();
            lockResult = ProtocolUtils.readBoolean(buffer);
        }
	    
	    
    }
