/*
 * Keeps the connection alive and measures latency: each received ping resets ClientConnection's
 * timeout timer, and the gap between the local and the sender's sequence counters feeds a running
 * average.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class PingMessage extends UdpMessage
    {
        /** sequence is -1 on echo replies; an echoSequence >= 0 is sent back to the sender */
	    int sequence;
        /**
         * pingTime is (local minus received sequence)/60 seconds, e.g. 130 and 100 give 0.5;
         * client pings set this to -1 so no echo answers them.
         */
        int echoSequence;


	    public PingMessage()
        {
            this.type = UDPMessageType.Ping.toByte();
        }

        @Override
        public void write(ChannelBuffer buffer) 
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            buffer.writeInt(sequence);
            buffer.writeInt(echoSequence);
        }
        @Override
        public void read(ChannelBuffer buffer) 
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            sequence = buffer.readInt();
            echoSequence = buffer.readInt();
        }
	    
	    
    }
