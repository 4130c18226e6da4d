/*
 * Encodes and decodes a fixed nine-byte message carrying a pilot id and a slot number. The layout
 * is the type byte, then pilotId as an int, then slot as an int; read consumes them in the same
 * order.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

public class ActivatePilotMessage extends SecureMessage {
	
	/**
	 * 9 = 1 type byte + 4 bytes for pilotId + 4 bytes for slot.
	 */
	static public int messageSize = 9;
	
	public int pilotId;
	public int slot;
	
	public ActivatePilotMessage(){
		messageType = ProtocolTachyon.TachyonMessageType.TachyonActivatePilot.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		buffer.writeInt(pilotId);
		buffer.writeInt(slot);
	}

	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		pilotId = buffer.readInt();
		slot = buffer.readInt();
	}
}
