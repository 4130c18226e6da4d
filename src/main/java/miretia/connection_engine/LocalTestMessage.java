/*
 * A header-only message: the type byte plus the guaranteed flag, with no id or payload.
 */
package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.utility.ProtocolUtils;

public class LocalTestMessage extends UdpMessage
    {
	    /**
	     * guaranteed keeps its default false here, so on receipt no ack is sent and the duplicate
	     * check skips it.
	     */
	    public LocalTestMessage()
        {
             this.type = UDPMessageType.LocalTest.toByte();
        }
        @Override
        public void write(ChannelBuffer buffer)
        {
            buffer.writeByte(type);
            ProtocolUtils.writeBoolean(buffer, guaranteed);
            //no message values are transferred
            
        }

        @Override
        public void read(ChannelBuffer buffer)
        {
            buffer.readByte();
            ProtocolUtils.readBoolean(buffer);
            //no message values are transferred
        }
	    
	    
    }
