/*
 * Carries login data after the type byte: a flag, the username, the client version, the password,
 * a constant byte and a 12-byte credential. Strings are written as fixed-width fields. read
 * mirrors write field by field and wraps the credential text in a TextValue.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;
import brasalio.tachyon_objects.TextValue;

public class ClientAuthMessage extends SecureMessage {

	/**
	 * 83 = 1 type + 1 flag + 32 username + 4 version + 32 password + 1 constant + 12 credential,
	 * counting the boolean as one byte.
	 */
	public static int messageSize = 83;
	
	public boolean flag;
	public String username;
	public int clientVersion;
	public String password;
	public TextValue credential;
	
	public ClientAuthMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientSendAuth.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		ProtocolUtils.writeBoolean(buffer, flag);
		ProtocolUtils.writeFixedString(buffer, username, 32);
		buffer.writeInt(clientVersion);
		ProtocolUtils.writeFixedString(buffer, password, 32);
		// constant byte, always written as 1
		buffer.writeByte(1);
		// credential must be set before write, because its value is dereferenced here.
		ProtocolUtils.writeFixedString(buffer, credential.getValue(), 12);
	}
	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		flag = ProtocolUtils.readBoolean(buffer);
		username = ProtocolUtils.readFixedString(buffer, 32);
		clientVersion = buffer.readInt();
		password = ProtocolUtils.readFixedString(buffer, 32);
		// skip the constant byte
		buffer.readByte();
		String credentialStr = ProtocolUtils.readFixedString(buffer, 12);
		credential = new TextValue(credentialStr);
	}
}
