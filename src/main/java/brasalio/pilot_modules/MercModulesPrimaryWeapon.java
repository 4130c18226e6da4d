/*
 * Holds the fixed catalogue of primary weapon modules and the checks for whether a player may use
 * one. A static block puts one instance for each type except NotDefined into an EnumMap, exposed
 * read-only as modulesByType. Callers fetch an entry and test it with hasResearch and
 * isTechAvailable; unlike the other module kinds, primary weapons carry no faction requirement.
 * The nested enum gives each type a byte code taken from its ordinal and a display name.
 */
package brasalio.pilot_modules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;

public class MercModulesPrimaryWeapon {

	// Catalogue of every primary weapon module, keyed by its type
	public static final Map<MercModulesPrimaryWeapon.MercModulePrimaryWeaponType, MercModulesPrimaryWeapon> modulesByType;
	static {
		Map m = new EnumMap(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.class);

		// The starting blaster has null research and cost 0, so hasResearch passes for it without
		// any unlocks.
		m.put(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1,
			new MercModulesPrimaryWeapon(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1,
			TechLevels.TechLevel.LevelOne, null, 0, "All you need is a good blaster at your side.", "bullet_single_inv" ) );

		m.put(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterTripleMk1,
			new MercModulesPrimaryWeapon(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterTripleMk1,
			TechLevels.TechLevel.LevelOne, new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_GUNNERY1 }, 100,
			"Double mechanical trigger for faster pulls.", "bullet_triple_inv" ) );

		m.put(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.Thermal_LanceMk1,
			new MercModulesPrimaryWeapon(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.Thermal_LanceMk1,
			TechLevels.TechLevel.LevelOne, new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_ENERGY1 }, 100,
			"Time to get up close and personal.", "lance1inv" ) );

		// LevelTwo entries each need the second-tier research of their weapon line and cost 500,
		// against 100 for the first tier.
		m.put(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterAutoMk1,
			new MercModulesPrimaryWeapon(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterAutoMk1,
			TechLevels.TechLevel.LevelTwo, new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_GUNNERY2 }, 500,
			"If you're going through hell, bring two.", "bullet_duel_inv" ) );

		m.put(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.Thermal_LanceMk2,
			new MercModulesPrimaryWeapon(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.Thermal_LanceMk2,
			TechLevels.TechLevel.LevelTwo, new Research.ResearchType[]{ Research.ResearchType.PILOT_PWEAPON_ENERGY2 }, 500,
			"Custom focusing lense and duct tape over the thermal safety.", "lance2inv" ) );

		// The read-only wrapper stops callers from changing the shared catalogue through the
		// public field.
		modulesByType = Collections.unmodifiableMap(m);
	}

	private MercModulesPrimaryWeapon.MercModulePrimaryWeaponType type;
	/**
	 * Null means no research is required; otherwise every listed entry must be unlocked.
	 */
	private Research.ResearchType[] requiredResearch;
	private int cost;
	private String description;
	private String iconName;
	private TechLevels.TechLevel techLevel;

	public MercModulesPrimaryWeapon( MercModulesPrimaryWeapon.MercModulePrimaryWeaponType type, TechLevels.TechLevel levelNeeded, Research.ResearchType[] reqs, int cost,
		String description, String iconName ) {
		this.type = type;
		requiredResearch = reqs;
		this.cost = cost;
		this.description = description;
		this.iconName = iconName;
		techLevel = levelNeeded;
	}

	public TechLevels.TechLevel getTechLevel() {
		return techLevel;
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
	 * Returns false at the first research that ch reports as locked. A null or empty list yields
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
	 * Joins the names with spaces and ends with a period, so one entry X gives "X." and two give
	 * "X Y.".
	 */
	public String getResearchText() {
		String text = "";
		for( int i = 0; i < requiredResearch.length; i++ )
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		return text;
	}

	/**
	 * Available when this module's level code does not exceed the code of the level TechLevels
	 * derives for setId.
	 */
	public boolean isTechAvailable( int setId ) {
		TechLevels.TechLevel tLvl = TechLevels.levelFor( setId );
		return (techLevel.code() <= tLvl.code());
	}

	public enum MercModulePrimaryWeaponType {
		NotDefined, BlasterSingleMk1, BlasterTripleMk1, Thermal_LanceMk1, BlasterAutoMk1, Thermal_LanceMk2;

	    private static final int count = MercModulePrimaryWeaponType.values().length;
	    /**
	     * Read by ordinal in toString, so it must stay in the same order and length as the
	     * constants.
	     */
	    static String[] displayNames = {"Unknown", "Blaster Mk1", "Blaster Triple Shot Mk1", "Thermal Lance Mk1",
	    				"Blaster Auto Mk1", "Thermal Lance Mk2"};

	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static MercModulePrimaryWeaponType fromCode(byte code) {
	        // Out-of-range bytes map to NotDefined. With six constants, fromCode(5) gives
	        // Thermal_LanceMk2 and fromCode(6) gives NotDefined.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
