/*
 * Carries a requested display name as the type byte followed by a 16-byte fixed-width string, and
 * read and write use the same width so both sides stay aligned.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class ChangeDisplayNameMessage extends SecureMessage {
	/**
	 * 17 is the type byte plus the 16 name bytes.
	 */
	public static int length = 17;

	public String displayName;

	public ChangeDisplayNameMessage() {
		super();
		messageType = TachyonMessageType.ClientReqChangeDisplayName.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		ProtocolUtils.writeFixedString(buffer, displayName, 16);	
	}

	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		displayName = ProtocolUtils.readFixedString(buffer, 16);
	}
}
