/*
 * Request with no payload: only the message type byte is written and read, which gives the length
 * of 1.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class GuildEntriesRequestMessage extends SecureMessage {
	public static int length = 1;
	
	public GuildEntriesRequestMessage(){
		super();
		messageType = TachyonMessageType.ClientRequestGuildEntries.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		// The type byte is consumed and nothing is kept.
		buffer.readByte();
	}
		
}
