/*
 * Holds a named flagship configuration made of a ship type, four turret slots and four subsystem
 * slots. writeTo lays it out as a 32-byte fixed name, then one code byte per module in this order:
 * ship, turrets 1 to 4, subsystems 1 to 4. readFrom reads that exact order back and builds a new
 * instance through the constructor. getSerializedSize reports the 41 bytes this layout takes, so
 * writeTo, readFrom and that constant must change together.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;
import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;

public class FlagshipLoadout {

	private FlagshipModulesFlagShip.FlagshipModuleFlagShipType shipType = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.HonorClass;
	private FlagshipModulesTurrent.FlagshipModuleTurrentType turret1 = FlagshipModulesTurrent.FlagshipModuleTurrentType.None;
	private FlagshipModulesTurrent.FlagshipModuleTurrentType turret2 = FlagshipModulesTurrent.FlagshipModuleTurrentType.None;
	private FlagshipModulesTurrent.FlagshipModuleTurrentType turret3 = FlagshipModulesTurrent.FlagshipModuleTurrentType.None;
	private FlagshipModulesTurrent.FlagshipModuleTurrentType turret4 = FlagshipModulesTurrent.FlagshipModuleTurrentType.None;
	private FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem1 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None;
	private FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem2 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None;
	private FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem3 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None;
	private FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem4 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None;
	/**
	 * The name travels in a 32-byte fixed-width field on the wire.
	 */
	private String name;
	 	
	/**
	 * Copies each argument into its field as given and validates nothing. Every module argument
	 * must be non-null, because writeTo calls getCode on each one.
	 */
	public FlagshipLoadout(String name,
			FlagshipModulesFlagShip.FlagshipModuleFlagShipType shipType,
			FlagshipModulesTurrent.FlagshipModuleTurrentType turret1,
			FlagshipModulesTurrent.FlagshipModuleTurrentType turret2,
			FlagshipModulesTurrent.FlagshipModuleTurrentType turret3,
			FlagshipModulesTurrent.FlagshipModuleTurrentType turret4,
			FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem1,
			FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem2,
			FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem3,
			FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem4) {
		super();
		this.name = name;
		this.shipType = shipType;
		this.turret1 = turret1;
		this.turret2 = turret2;
		this.turret3 = turret3;
		this.turret4 = turret4;
		this.subsystem1 = subsystem1;
		this.subsystem2 = subsystem2;
		this.subsystem3 = subsystem3;
		this.subsystem4 = subsystem4;
	}

	/**
	 * The module accessors are read-only and the class has no setters, so changing a loadout means
	 * building a new instance.
	 */
	public FlagshipModulesFlagShip.FlagshipModuleFlagShipType getShipType() {
		return shipType;
	}

	public FlagshipModulesTurrent.FlagshipModuleTurrentType getTurret1() {
		return turret1;
	}

	public FlagshipModulesTurrent.FlagshipModuleTurrentType getTurret2() {
		return turret2;
	}

	public FlagshipModulesTurrent.FlagshipModuleTurrentType getTurret3() {
		return turret3;
	}

	public FlagshipModulesTurrent.FlagshipModuleTurrentType getTurret4() {
		return turret4;
	}

	public FlagshipModulesSubsystem.FlagshipModuleSubsystemType getSubsystem1() {
		return subsystem1;
	}

	public FlagshipModulesSubsystem.FlagshipModuleSubsystemType getSubsystem2() {
		return subsystem2;
	}

	public FlagshipModulesSubsystem.FlagshipModuleSubsystemType getSubsystem3() {
		return subsystem3;
	}

	public FlagshipModulesSubsystem.FlagshipModuleSubsystemType getSubsystem4() {
		return subsystem4;
	}
	
	/**
	 * Byte offsets within the 41-byte record: name 0–31, ship code 32, turret codes 33–36,
	 * subsystem codes 37–40. writeByte keeps only the low eight bits of each code, so codes wider
	 * than a byte would not round-trip.
	 */
	public void writeTo(ChannelBuffer buffer){
		ProtocolUtils.writeFixedString(buffer, name, 32);
		buffer.writeByte(shipType.getCode());
		buffer.writeByte(turret1.getCode());
		buffer.writeByte(turret2.getCode());
		buffer.writeByte(turret3.getCode());
		buffer.writeByte(turret4.getCode());
		buffer.writeByte(subsystem1.getCode());
		buffer.writeByte(subsystem2.getCode());
		buffer.writeByte(subsystem3.getCode());
		buffer.writeByte(subsystem4.getCode());
	}
	
	/**
	 * Reads the fields in exactly the order writeTo wrote them; reordering either side would shift
	 * every later byte onto the wrong module. Each enum's fromCode decides how a code is
	 * interpreted, including codes it does not recognise.
	 */
	public static FlagshipLoadout readFrom(ChannelBuffer buffer){
		String name = ProtocolUtils.readFixedString(buffer, 32);
		FlagshipModulesFlagShip.FlagshipModuleFlagShipType shipType = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.fromCode(buffer.readByte());
		FlagshipModulesTurrent.FlagshipModuleTurrentType turret1 = FlagshipModulesTurrent.FlagshipModuleTurrentType.fromCode(buffer.readByte());
		FlagshipModulesTurrent.FlagshipModuleTurrentType turret2 = FlagshipModulesTurrent.FlagshipModuleTurrentType.fromCode(buffer.readByte());
		FlagshipModulesTurrent.FlagshipModuleTurrentType turret3 = FlagshipModulesTurrent.FlagshipModuleTurrentType.fromCode(buffer.readByte());
		FlagshipModulesTurrent.FlagshipModuleTurrentType turret4 = FlagshipModulesTurrent.FlagshipModuleTurrentType.fromCode(buffer.readByte());
		FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem1 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.fromCode(buffer.readByte());
		FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem2 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.fromCode(buffer.readByte());
		FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem3 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.fromCode(buffer.readByte());
		FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystem4 = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.fromCode(buffer.readByte());
		return new FlagshipLoadout(name, shipType, turret1, turret2, turret3, turret4, subsystem1, subsystem2, subsystem3, subsystem4);
	}
	
	/**
	 * 41 = 32 name bytes + 1 ship byte + 4 turret bytes + 4 subsystem bytes. This is a fixed
	 * constant, not measured from a buffer, so anything sizing buffers with it depends on it
	 * matching writeTo.
	 */
	public static int getSerializedSize(){
		return 41;
	}
}
