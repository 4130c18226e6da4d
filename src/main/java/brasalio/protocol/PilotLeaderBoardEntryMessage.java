/*
 * Carries a single PilotRecord leaderboard entry after the type byte: the record writes itself,
 * and read rebuilds it with PilotRecord.read.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;
import brasalio.tachyon_objects.PilotRecord;

public class PilotLeaderBoardEntryMessage extends SecureMessage {
	/**
	 * The record's byte size plus one for the type byte.
	 */
	public static int length = (PilotRecord.getByteSize() + 1);
	
	public PilotRecord leaderBoardEntry;
	
	public PilotLeaderBoardEntryMessage(){
		super();
		messageType = TachyonMessageType.ClientReceivePilotLeaderBoardEntry.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		
		// leaderBoardEntry must be assigned before write is called.
		leaderBoardEntry.writeTo(buffer);
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		leaderBoardEntry = PilotRecord.read(buffer);		
	}
}
