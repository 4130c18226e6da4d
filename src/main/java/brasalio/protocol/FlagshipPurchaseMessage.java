/*
 * Purchase request naming a flagship, turret and subsystem module plus a price, where each module
 * is sent as a one-byte code and the price as a 4-byte int, and read maps the codes back through
 * each type's fromCode.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.flagship_modules.FlagshipModulesFlagShip.FlagshipModuleFlagShipType;
import brasalio.flagship_modules.FlagshipModulesSubsystem.FlagshipModuleSubsystemType;
import brasalio.flagship_modules.FlagshipModulesTurrent.FlagshipModuleTurrentType;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class FlagshipPurchaseMessage extends SecureMessage {
	/**
	 * 8 bytes: the type byte, three module code bytes and the 4-byte price.
	 */
	public static int length = 8;
	
	public FlagshipModuleFlagShipType flagshipModule;
	public FlagshipModuleTurrentType turretModule;
	public FlagshipModuleSubsystemType subsystemModule;
	public int price;
	
	public FlagshipPurchaseMessage(){
		super();
		// Every module starts as NotDefined, so a message with only some modules chosen still has
		// a code to write for the others.
		flagshipModule = FlagshipModuleFlagShipType.NotDefined;
		turretModule = FlagshipModuleTurrentType.NotDefined;
		subsystemModule = FlagshipModuleSubsystemType.NotDefined;
		messageType = TachyonMessageType.ClientRequestFlagshipPurchase.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);
		buffer.writeByte(flagshipModule.getCode());
		buffer.writeByte(turretModule.getCode());
		buffer.writeByte(subsystemModule.getCode());
		buffer.writeInt(price);
	}

	@Override
	public void read(ChannelBuffer buffer){
		buffer.readByte();
		
		// Codes are read in the order write emits them: flagship, turret, subsystem, then the
		// price.
		flagshipModule = FlagshipModuleFlagShipType.fromCode(buffer.readByte());
		turretModule = FlagshipModuleTurrentType.fromCode(buffer.readByte());
		subsystemModule = FlagshipModuleSubsystemType.fromCode(buffer.readByte());
		price = buffer.readInt();
	}
}
