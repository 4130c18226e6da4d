/*
 * Holds one pilot's combat stats, vitals and loadout, and moves them to and from a fixed 50-byte
 * record on a Netty ChannelBuffer. writeTo emits the fields in a set order, and the static read
 * consumes the same order and passes the values to the constructor, so writeTo, read and
 * getByteSize must change together. Enums travel as single bytes through their toByte/getCode and
 * fromByte/fromCode converters. Every int takes four bytes.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.protocol.ProtocolTachyon;

public class PilotInfo {
	/**
	 * Each initial value here is overwritten, because the only constructor assigns every field.
	 */
	private int pilotId = 0;  
	
	/**
	 * rank, health, shields and ammo have no getter here; their values leave this object only
	 * through writeTo.
	 */
	private int rank = 0;
	private int kills = 0;
	private int deaths = 0;
	private int assists = 0;
	
	private ProtocolTachyon.TachyonPilotGender gender = ProtocolTachyon.TachyonPilotGender.Female;
	private ProtocolTachyon.TachyonPilotNationality nationality = ProtocolTachyon.TachyonPilotNationality.Russian;
	
	private ProtocolTachyon.TachyonPilotStatus status = ProtocolTachyon.TachyonPilotStatus.Alive;
	
	private int credits = 0;
	private int experience = 0;
	private int level = 0;
	
	private MercModulesShip.MercModuleShipType shipType = MercModulesShip.MercModuleShipType.Valkyrie;
	private MercModulesPrimaryWeapon.MercModulePrimaryWeaponType primaryWeapon = MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1;
	private MercModulesAltWeapon.MercModuleAltWeaponType altWeapon = MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_1Ammo;
	
	private int ammo = 0;
	
	private int health;
	private int shields;
	
	/**
	 * Parameter order follows writeTo's wire order, with health and shields after nationality
	 * rather than after status, so read can pass its locals straight through. Swapping two int
	 * parameters still compiles but silently puts values in the wrong fields.
	 */
	public PilotInfo(int pilotId, int rank, int kills, int deaths, int assists,
			ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality nationality, int health, int shields,
			ProtocolTachyon.TachyonPilotStatus status, int credits, int experience, int level,
			MercModulesShip.MercModuleShipType shipType,
			MercModulesPrimaryWeapon.MercModulePrimaryWeaponType primaryWeapon, MercModulesAltWeapon.MercModuleAltWeaponType altWeapon,
			int ammo) {
		this.pilotId = pilotId;
		
		this.rank = rank;
		this.kills = kills;
		this.deaths = deaths;
		this.assists = assists;
		
		this.gender = gender;
		this.nationality = nationality;
		
		this.health = health;
		this.shields = shields;
		
		this.status = status;
		
		this.credits = credits;
		this.experience = experience;
		this.level = level;
		
		this.shipType = shipType;

		this.primaryWeapon = primaryWeapon;
		this.altWeapon = altWeapon;
		
		this.ammo = ammo;
	}
	
	public int getPilotId() {
		return pilotId;
	}

	public int getKills() {
		return kills;
	}
	
	public int getDeaths() {
		return deaths;
	}
	
	public int getAssists() {
		return assists;
	}

	public ProtocolTachyon.TachyonPilotGender getGender() {
		return gender;
	}

	public ProtocolTachyon.TachyonPilotNationality getNationality() {
		return nationality;
	}

	public ProtocolTachyon.TachyonPilotStatus getStatus() {
		return status;
	}
	
	public int getCredits() {
		return credits;
	}
	
	public int getExperience() {
		return experience;
	}
	
	public int getLevel() {
		return level;
	}
	
	public MercModulesShip.MercModuleShipType getShipType() {
		return shipType;
	}

	public MercModulesPrimaryWeapon.MercModulePrimaryWeaponType getPrimaryWeapon() {
		return primaryWeapon;
	}

	public MercModulesAltWeapon.MercModuleAltWeaponType getAltWeapon() {
		return altWeapon;
	}

	/**
	 * Writes the 50 bytes counted by getByteSize: five ints (20), gender and nationality (2),
	 * health and shields (8), status (1), credits, experience and level (12), three module codes
	 * (3) and ammo (4). Moving any line here without the same change in read shifts every later
	 * field to the wrong offset. A null enum field throws NullPointerException at its converter
	 * call.
	 */
	public void writeTo(ChannelBuffer buffer) {
		buffer.writeInt(pilotId);
		
		buffer.writeInt(rank);
		buffer.writeInt(kills);
		buffer.writeInt(deaths);
		buffer.writeInt(assists);
		
		// Each enum takes exactly one byte; writeByte keeps only the low eight bits of the int it
		// is given, so a code wider than a byte would not round-trip.
		buffer.writeByte(gender.toByte());
		buffer.writeByte(nationality.toByte());
		
		buffer.writeInt(health);
		buffer.writeInt(shields);
		
		buffer.writeByte(status.toByte());
		
		buffer.writeInt(credits);
		buffer.writeInt(experience);
		buffer.writeInt(level);
		
		buffer.writeByte(shipType.getCode());
		buffer.writeByte(primaryWeapon.getCode());
		buffer.writeByte(altWeapon.getCode());
		
		buffer.writeInt(ammo);
	}
	
	/**
	 * Consumes exactly 50 bytes from the reader index, in writeTo's order. The caller must make
	 * sure that many bytes are readable, because ChannelBuffer's read methods throw
	 * IndexOutOfBoundsException when the buffer runs short.
	 */
	public static PilotInfo read(ChannelBuffer buffer) {
		int pilotId = buffer.readInt();
		
		int rank = buffer.readInt();
		int kills = buffer.readInt();
		int deaths = buffer.readInt();
		int assists = buffer.readInt();
		
		ProtocolTachyon.TachyonPilotGender gender = ProtocolTachyon.TachyonPilotGender.fromByte(buffer.readByte());
		ProtocolTachyon.TachyonPilotNationality nationality = ProtocolTachyon.TachyonPilotNationality.fromByte(buffer.readByte());
		
		int health = buffer.readInt();
		int shields = buffer.readInt();
		
		ProtocolTachyon.TachyonPilotStatus status = ProtocolTachyon.TachyonPilotStatus.fromByte(buffer.readByte());
		
		int credits = buffer.readInt();
		int experience = buffer.readInt();
		int level = buffer.readInt();
		
		// The module types decode with fromCode rather than fromByte, but each still occupies one
		// byte, mirroring the getCode writes.
		MercModulesShip.MercModuleShipType shipType = MercModulesShip.MercModuleShipType.fromCode(buffer.readByte());
		MercModulesPrimaryWeapon.MercModulePrimaryWeaponType primaryWeapon = MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.fromCode(buffer.readByte());
		MercModulesAltWeapon.MercModuleAltWeaponType altWeapon = MercModulesAltWeapon.MercModuleAltWeaponType.fromCode(buffer.readByte());
		
		int ammo = buffer.readInt();
		
		return new PilotInfo(pilotId, rank, kills, deaths, assists, gender, nationality, health, shields, status, credits, experience, level, shipType, primaryWeapon, altWeapon, ammo);
	}
	
	/**
	 * The size is constant because every field has a fixed width: 50 = 20 + 2 + 8 + 1 + 12 + 3 +
	 * 4. Callers can compare it against readableBytes before calling read.
	 */
	public static int getByteSize() {
		return 50;
	}
}
