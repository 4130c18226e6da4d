/*
 * Sends a source id and a target id as two 4-byte ints after the type byte, 9 bytes in all.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class ExitTransWarpMessage extends SecureMessage {
	public static int length = 9;

	public int targetId;
	public int sourceId;

	public ExitTransWarpMessage() {
		super();
		messageType = TachyonMessageType.ClientRequestExitTransWarp.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		// Source goes out before target even though the fields are declared the other way round,
		// and read follows this same order.
		buffer.writeInt(sourceId);
		buffer.writeInt(targetId);	
	}

	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		sourceId = buffer.readInt();
		targetId = buffer.readInt();
	}
}
