/*
 * Defines the fixed catalogue of alternate weapon modules and the checks that decide whether a
 * player may take one. A static block builds one instance for each enum constant except
 * NotDefined, stores them in an EnumMap and publishes that map read-only as modulesByType. Callers
 * look up an entry by type, then ask hasResearch, isTechAvailable and meetsReputation whether the
 * player's unlocked research, tech level and faction standings qualify. The text getters describe
 * those requirements for display. The nested enum turns each type into a one-byte code and a
 * display name, both based on its declaration position.
 */
package brasalio.pilot_modules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;

public class MercModulesAltWeapon {

	// Catalogue of every alt weapon module, keyed by its type
	public static final Map<MercModulesAltWeapon.MercModuleAltWeaponType, MercModulesAltWeapon> modulesByType;
	static {
		// The raw EnumMap keeps entries in enum declaration order, so iterating the catalogue
		// lists modules from None through NukeMk1_3Ammo.
		Map m = new EnumMap(MercModulesAltWeapon.MercModuleAltWeaponType.class);

		// The None entry has null research and null reputation, so hasResearch and meetsReputation
		// return true for it; it grants no extra ammo and costs 0.
		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.None,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.None,
			TechLevels.TechLevel.LevelOne, 0, null, null, 0, "None", "missile1inv" ) );

		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_1Ammo,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_1Ammo,
			TechLevels.TechLevel.LevelOne, 1,
			new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_MISSILES1 }, null, 200,
			"All purpose launcher with great standoff range. Bypasses shields.", "missile1inv" ) );

		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_2Ammo,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_2Ammo,
			TechLevels.TechLevel.LevelTwo, 2,
			new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_MISSILES2 }, null, 500,
			"Turret killer with great standoff range. Bypasses shields. One extra ammo slot.", "missile2inv" ) );

		// The three-ammo tier adds a faction gate: on top of the research and LevelThree, it needs
		// Reliable standing with the named team.
		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_3Ammo,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_3Ammo,
			TechLevels.TechLevel.LevelThree, 3,
			new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_MISSILES2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Starfall, FactionReputation.ReputationLevel.Reliable), 1000,
			"Turret killer with great standoff range. Bypasses shields. Two extra ammo slots.", "missile3inv" ) );

		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.MineMk1_3Ammo,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.MineMk1_3Ammo,
			TechLevels.TechLevel.LevelThree, 3,
			new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_MISSILES2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Devastators, FactionReputation.ReputationLevel.Reliable), 1000,
			"Hide a couple of these around, they won't know what hit them.", "mineinv" ) );

		m.put(MercModulesAltWeapon.MercModuleAltWeaponType.NukeMk1_3Ammo,
			new MercModulesAltWeapon(MercModulesAltWeapon.MercModuleAltWeaponType.NukeMk1_3Ammo,
			TechLevels.TechLevel.LevelThree, 3,
			new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_MISSILES2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Destroyers, FactionReputation.ReputationLevel.Reliable), 1000,
			"Anti Capital Ship missile. Moves slow but packs a punch.", "nukeinv" ) );

		// Wrapping makes the public map read-only, so callers cannot add, replace or remove
		// catalogue entries.
		modulesByType = Collections.unmodifiableMap(m);
	}

	private MercModulesAltWeapon.MercModuleAltWeaponType type;
	/**
	 * Additional ammo slots the module grants; catalogue values run from 0 to 3.
	 */
	private int extraAmmo;
	/**
	 * Null means no research is required.
	 */
	private Research.ResearchType[] requiredResearch;
	private int cost;
	private String description;
	private String iconName;
	private TechLevels.TechLevel techLevel;
	/**
	 * Null means no faction standing is required; otherwise it names one team and the minimum
	 * level needed with it.
	 */
	private FactionReputation requiredReputation;

	public MercModulesAltWeapon( MercModulesAltWeapon.MercModuleAltWeaponType type, TechLevels.TechLevel levelNeeded, int extraAmmo,
		Research.ResearchType[] reqs, FactionReputation requiredReputation, int cost, String description, String iconName ) {
		this.type = type;
		this.extraAmmo = extraAmmo;
		requiredResearch = reqs;
		this.cost = cost;
		this.description = description;
		this.iconName = iconName;
		techLevel = levelNeeded;
		this.requiredReputation = requiredReputation;
	}

	public TechLevels.TechLevel getTechLevel() {
		return techLevel;
	}

	public int getExtraAmmo() {
		return extraAmmo;
	}

	public int getCost() {
		return cost;
	}

	public String getDescription() {
		return description;
	}

	public String getIconName() {
		return iconName;
	}

	/**
	 * Returns true only when every listed research is unlocked in ch, and returns false at the
	 * first locked one. A null list passes without consulting ch, and an empty array also yields
	 * true.
	 */
	public boolean hasResearch( ResearchUnlockChecker ch ) {
		boolean ret = false;

		if( requiredResearch == null )
			ret = true;
		else {
			for( int i = 0; i < requiredResearch.length; i++ ) {
				if( !ch.isUnlocked( requiredResearch[i] ) )
					return false;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Compares level codes, so the module is available when its own code is at most the code of
	 * the level TechLevels derives for setId. For example, a LevelTwo module passes for any setId
	 * whose level has an equal or larger code.
	 */
	public boolean isTechAvailable( int setId ) {
		TechLevels.TechLevel tLvl = TechLevels.levelFor( setId );
		return (techLevel.code() <= tLvl.code());
	}

	/**
	 * Only the first entry in reps for the required team counts. If that entry's level code
	 * reaches the required code, the result is true, and the loop stops there either way, so a
	 * later entry for the same team is ignored. Null reps, or no entry for the team, gives false
	 * unless nothing is required.
	 */
	public boolean meetsReputation( FactionReputation[] reps ) {
		boolean ret = false;
		if( requiredReputation == null )
			ret = true;
		else if( reps != null ) {
			for( int i = 0; i < reps.length; i++ ) {
				if( reps[i].getTeam() == requiredReputation.getTeam() ) {
					if( requiredReputation.getLevel().code() <= reps[i].getLevel().code() ) {
						ret = true;
					}
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Joins the research names with single spaces and ends with a period, so entries A and B give
	 * "A B." and an empty array gives "".
	 */
	public String getResearchText() {
		String text = "";
		for( int i = 0; i < requiredResearch.length; i++ ) {
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		}
		return text;
	}

	public String getReputationText() {
		// Builds the required level, a space, the team and a period, or returns "None." when there
		// is no faction requirement.
		return requiredReputation != null ? requiredReputation.getLevel() + " " + requiredReputation.getTeam() + "." : "None.";
	}

	public enum MercModuleAltWeaponType {
		NotDefined, None, MissilesMk1_1Ammo, MissilesMk1_2Ammo, MissilesMk1_3Ammo, MineMk1_3Ammo, NukeMk1_3Ammo;

	    private static final int count = MercModuleAltWeaponType.values().length;
	    /**
	     * toString indexes this array by ordinal, so its order and length must match the constants
	     * above.
	     */
	    static String[] displayNames = {"Unknown", "None", "Missile Launcher", "Missile Launcher (2)", "Missile Launcher (3)",
	    				"Mine Launcher (3)", "Nuke Launcher (3)"};

	    /**
	     * The code is the ordinal, so reordering or inserting constants changes the code each type
	     * gets.
	     */
	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static MercModuleAltWeaponType fromCode(byte code) {
	        // Bytes outside the range fall back to NotDefined. With seven constants, fromCode(2)
	        // gives MissilesMk1_1Ammo, while 7 or -1 gives NotDefined.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
