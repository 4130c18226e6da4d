/*
 * Carries an authentication outcome, made of login and verification flags, an account id and a
 * fixed-width account name, as a message type byte followed by those fields in one fixed order
 * that read and write share.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class AuthResultsMessage extends SecureMessage {

	/**
	 * 39 bytes is 1 type byte, 4 for the int and 32 for the name, which leaves 2 bytes for the two
	 * booleans, one each.
	 */
	public static int length = 39;

	public boolean loggedIn;
	public boolean verified;
	public int accountId;
	public String accountName;
	
	public AuthResultsMessage() {
		super();
		messageType = TachyonMessageType.ClientAuthResults.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		
		ProtocolUtils.writeBoolean(buffer, loggedIn);
		ProtocolUtils.writeBoolean(buffer, verified);
		buffer.writeInt(accountId);
		ProtocolUtils.writeFixedString(buffer, accountName, 32);
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		
		loggedIn = ProtocolUtils.readBoolean(buffer);
		verified = ProtocolUtils.readBoolean(buffer);
		accountId = buffer.readInt();
		accountName = ProtocolUtils.readFixedString(buffer, 32);
	}
}
