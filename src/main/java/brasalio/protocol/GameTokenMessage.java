/*
 * Sends a game token, a host name and a hash, each in a 32-byte fixed field. These are followed by
 * a socket address encoded by ProtocolUtils. read decodes the same sequence after skipping the
 * type byte.
 */
package brasalio.protocol;

import java.net.SocketAddress;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

public class GameTokenMessage extends SecureMessage {

	/**
	 * The type byte plus three 32-byte strings take 97 bytes, which leaves 21 of the 118 for the
	 * address encoding.
	 */
	public static int messageSize = 118;
	
	public String gameToken;
	public String hostName;
	public String hash;
	
	public SocketAddress address;

	public GameTokenMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientSendGameToken.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		ProtocolUtils.writeFixedString(buffer, gameToken, 32);
		ProtocolUtils.writeFixedString(buffer, hostName, 32);
		ProtocolUtils.writeFixedString(buffer, hash, 32);
		ProtocolUtils.writeSocketAddress(buffer, address);
	}
	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		gameToken = ProtocolUtils.readFixedString(buffer, 32);
		hostName = ProtocolUtils.readFixedString(buffer, 32);
		hash = ProtocolUtils.readFixedString(buffer, 32);
		address = ProtocolUtils.readSocketAddress(buffer);
	}
}
