/*
 * Carries an x and y position as two 4-byte floats after the type byte, 9 bytes in total, and read
 * takes them back in the same x-then-y order.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class TransWarpNotifyMessage extends SecureMessage {
	public static int length = 9;

	public float x;
	public float y;

	public TransWarpNotifyMessage() {
		super();
		messageType = TachyonMessageType.ClientReceiveTransWarpNotify.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		buffer.writeFloat(x);
		buffer.writeFloat(y);	
	}

	@Override
	public void read(ChannelBuffer buffer){
		// The type byte is consumed without being checked.
		buffer.readByte();
		
		x = buffer.readFloat();
		y = buffer.readFloat();
	}
}
