/*
 * Sends a SettlementInfo record after the type byte; SettlementInfo's writeTo and read own the
 * layout of the body.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.tachyon_objects.SettlementInfo;

public class UserGameInfoMessage extends SecureMessage {
	
	/**
	 * The extra 1 counts the leading type byte in front of the SettlementInfo body.
	 */
	static public int messageSize = SettlementInfo.getByteSize() + 1;
	
	public SettlementInfo userGameInfo;
	
	public UserGameInfoMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientUserGameInfo.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		userGameInfo.writeTo(buffer);
	}
	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		// SettlementInfo.read starts right after the skipped type byte.
		userGameInfo = SettlementInfo.read(buffer);
	}
}
