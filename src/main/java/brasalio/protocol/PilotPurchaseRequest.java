/*
 * Requests a pilot purchase. After the type byte come the pilot id and one byte each for the ship,
 * primary weapon and alternate weapon codes. read rebuilds the three enums from those codes
 * through their fromCode methods.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import miretia.secure_connection.SecureMessage;

public class PilotPurchaseRequest extends SecureMessage {

	/**
	 * 8 = 1 type byte + 4 bytes for pilotId + three 1-byte module codes.
	 */
	public static int messageSize = 8;
	
	public int pilotId;
	
	/**
	 * Defaulting all three module choices to NotDefined lets write run before every module has
	 * been picked.
	 */
	public MercModulesShip.MercModuleShipType shipType = MercModulesShip.MercModuleShipType.NotDefined;
	public MercModulesPrimaryWeapon.MercModulePrimaryWeaponType primaryWeaponType = MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.NotDefined;
	public MercModulesAltWeapon.MercModuleAltWeaponType altWeaponType = MercModulesAltWeapon.MercModuleAltWeaponType.NotDefined;
	
	public PilotPurchaseRequest(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientRequestPilotPurchase.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		buffer.writeInt(pilotId);
		// writeByte keeps only the low eight bits of each code, so a code must fit in one byte to
		// survive the round trip through fromCode.
		buffer.writeByte(shipType.getCode());
		buffer.writeByte(primaryWeaponType.getCode());
		buffer.writeByte(altWeaponType.getCode());
	}
	@Override
	public void read(ChannelBuffer buffer) {
		buffer.readByte();
		pilotId = buffer.readInt();
		shipType = MercModulesShip.MercModuleShipType.fromCode(buffer.readByte());
		primaryWeaponType = MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.fromCode(buffer.readByte());
		altWeaponType = MercModulesAltWeapon.MercModuleAltWeaponType.fromCode(buffer.readByte());
	}
}
