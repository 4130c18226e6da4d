/*
 * Carries one GuildMemberInfo after the type byte: the entry serializes itself on write, and read
 * builds a new one from the buffer.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;
import brasalio.tachyon_objects.GuildMemberInfo;

public class GuildEntryMessage extends SecureMessage {
	/**
	 * The entry's serialized size plus one for the type byte.
	 */
	public static int length = (GuildMemberInfo.getSerializedSize() + 1);
	
	public GuildMemberInfo guildEntry;
	
	public GuildEntryMessage(){
		super();
		messageType = TachyonMessageType.ClientReceiveGuildEntry.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		// guildEntry must be set before write is called.
		guildEntry.writeTo(buffer);
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		guildEntry = GuildMemberInfo.readFrom(buffer);
	}	
}
