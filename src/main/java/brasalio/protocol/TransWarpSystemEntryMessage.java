/*
 * Describes one system entry: a one-byte SystemType code, a 4-byte system id and the x and y
 * floats, all after the type byte.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class TransWarpSystemEntryMessage extends SecureMessage {
	/**
	 * 14 is 1 type byte, plus 1 system type byte, plus 4 for the id, plus 4 for each of the two
	 * floats.
	 */
	public static int length = 14;

	public SystemType systemType;
	public int systemId;
	public float x;
	public float y;
	
	public TransWarpSystemEntryMessage() {
		super();
		// Starts as NotDefined, so write has a system type to encode before one is set.
		systemType = SystemType.NotDefined;
		messageType = TachyonMessageType.ClientReceiveTransWarpSystemEntry.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		buffer.writeByte(systemType.toByte());
		buffer.writeInt(systemId);
		buffer.writeFloat(x);
		buffer.writeFloat(y);
	}

	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		systemType = SystemType.fromByte(buffer.readByte());
		systemId = buffer.readInt();
		x = buffer.readFloat();
		y = buffer.readFloat();
	}
}
