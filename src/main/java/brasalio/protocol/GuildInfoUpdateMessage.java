/*
 * Wraps one GuildInfo record behind the type byte; GuildInfo handles both encoding and decoding of
 * the body.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.tachyon_objects.GuildInfo;

public class GuildInfoUpdateMessage extends SecureMessage {

	/**
	 * One type byte plus the GuildInfo body: 554 + 1 = 555.
	 */
	public static int guildInfoSize = GuildInfo.getSerializedSize() + 1;
	
	public GuildInfo guildInfo;
	
	public GuildInfoUpdateMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.TachyonGuildInfoUpdate.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		// guildInfo must be non-null before write is called.
		guildInfo.writeTo(buffer);
	}
	
	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		guildInfo = GuildInfo.readFrom(buffer);
	}	
}
