/*
 * Carries one PilotInfo after the type byte: the pilot writes itself, and read builds a new one
 * through PilotInfo.read.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;
import brasalio.tachyon_objects.PilotInfo;

public class PilotInfoMessage extends SecureMessage {
	/**
	 * The pilot's byte size plus one for the type byte.
	 */
	public static int length = (PilotInfo.getByteSize() + 1);
	public PilotInfo pilot;
	
	
	public PilotInfoMessage(){
		super();
		messageType = TachyonMessageType.ClientPilotInfo.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		
		// pilot must be set before write is called.
		pilot.writeTo(buffer);
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		pilot = PilotInfo.read(buffer);
	}
}
