/*
 * Requests a research item as one RequestResearchType code byte after the type byte, two bytes in
 * total.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.game_logic.Research.RequestResearchType;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class NewResearchMessage extends SecureMessage{
	public static int length = 2;

	public RequestResearchType researchType;
	
	public NewResearchMessage() {
		super();
		// Starts as Not_Defined, so write has a code to send even if no research type was chosen.
		researchType = RequestResearchType.Not_Defined;
		messageType = TachyonMessageType.ClientRequestNewResearch.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		buffer.writeByte(researchType.code());
	}

	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		researchType = RequestResearchType.fromCode(buffer.readByte());
	}
}
