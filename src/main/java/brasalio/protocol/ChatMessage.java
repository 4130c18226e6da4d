/*
 * Serializes a chat line as four parts: the message type byte, a chat-kind byte, a room byte and
 * the text in a 128-byte fixed field. read decodes them in that same order.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

public class ChatMessage extends SecureMessage {

	/**
	 * 131 = 1 type byte + 1 chat-kind byte + 1 room byte + 128 text bytes.
	 */
	public static int messageSize = 131; 
	
	public ProtocolTachyon.ChatMessageType messageType2;
	public ProtocolTachyon.ChatRoomType roomType;
	public String message;
	
	/**
	 * Both enum fields start as NotDefined, so write can encode them before a caller sets them.
	 */
	public ChatMessage(){
		messageType2 = ProtocolTachyon.ChatMessageType.NotDefined;
		roomType = ProtocolTachyon.ChatRoomType.NotDefined;
		messageType = ProtocolTachyon.TachyonMessageType.TachyonChatMessage.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		buffer.writeByte(messageType2.toByte());
		buffer.writeByte(roomType.toByte());
		ProtocolUtils.writeFixedString(buffer, message, 128);
	}
	@Override
	public void read(ChannelBuffer buffer) {
		// The type byte is consumed without being compared to messageType, so the buffer must sit
		// at the start of this message.
		buffer.readByte();
		messageType2 = ProtocolTachyon.ChatMessageType.fromByte(buffer.readByte());
		roomType = ProtocolTachyon.ChatRoomType.fromByte(buffer.readByte());
		message = ProtocolUtils.readFixedString(buffer, 128);
	}
}
