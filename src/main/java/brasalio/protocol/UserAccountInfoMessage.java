/*
 * Sends a SquadInfo record after the type byte; SquadInfo's writeTo and read own the layout of the
 * body.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.tachyon_objects.SquadInfo;

public class UserAccountInfoMessage extends SecureMessage {
	
	/**
	 * The extra 1 counts the leading type byte in front of the SquadInfo body.
	 */
	static public int messageSize = SquadInfo.getByteSize() + 1;
	
	public SquadInfo userAccountInfo;
	
	public UserAccountInfoMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientUserAccountInfo.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		userAccountInfo.writeTo(buffer);
	}

	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		// The type byte has already been consumed unchecked, so SquadInfo.read starts at the first
		// byte of the body.
		userAccountInfo = SquadInfo.read(buffer);
	}
}
