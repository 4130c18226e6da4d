/*
 * Wraps a FlagshipLoadout: the type byte is followed by whatever the loadout writes, and read
 * builds a new loadout from the buffer.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;
import brasalio.tachyon_objects.FlagshipLoadout;

public class FlagShipInfoMessage extends SecureMessage {
	/**
	 * One byte more than the loadout's serialized size, to hold the type byte.
	 */
	public static int length = (FlagshipLoadout.getSerializedSize() + 1);
	public FlagshipLoadout flagShipStats;
	
	public FlagShipInfoMessage(){
		super();
		messageType = TachyonMessageType.ClientFlagShipInfo.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		
		// flagShipStats must be assigned before write is called, since it is dereferenced here.
		flagShipStats.writeTo(buffer);		
	}
	
	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		flagShipStats = FlagshipLoadout.readFrom(buffer);
	}
}
