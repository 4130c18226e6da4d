/*
 * Builds the shop catalogue of flagship bay subsystems once, when the class loads, and it is
 * read-only afterwards. Each entry pairs a tech level and an optional research list with a metal
 * cost, shop text and an icon name. meetsResearch tests that list against the bit words of a
 * ResearchUnlockChecker, and getRequiredResearch turns it into text. The nested type enum doubles
 * as a byte code through its ordinal. NotDefined gets no catalogue entry, so looking it up in
 * modules gives null.
 */
package brasalio.flagship_modules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;

/**
 * One purchasable flagship subsystem for a bay, gated by research and tech level, with price
 * and shop text.
 */
public class FlagshipModulesSubsystem {

	// Catalogue of every flagship subsystem module, keyed by its type
	public static final Map<FlagshipModulesSubsystem.FlagshipModuleSubsystemType, FlagshipModulesSubsystem> modules;
	static {
		// An EnumMap iterates in constant order, so walking modules lists None first and DroneMk2
		// last, whatever order the puts below use.
		Map<FlagshipModulesSubsystem.FlagshipModuleSubsystemType, FlagshipModulesSubsystem> m =
			new EnumMap<FlagshipModulesSubsystem.FlagshipModuleSubsystemType, FlagshipModulesSubsystem>(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.class);

		// An empty bay.
		m.put(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None,
			new FlagshipModulesSubsystem(TechLevels.TechLevel.LevelOne, null, 0,
			"Empty bay.", "Nothing installed here yet.", "empty_slot" ) );

		m.put(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.MissileMk1,
			new FlagshipModulesSubsystem(TechLevels.TechLevel.LevelOne, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_MISSILES1 }, 200,
			"Launcher subsystem firing single missiles.", "Fire and forget.", "missile1inv" ) );

		m.put(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.MissileMk2,
			new FlagshipModulesSubsystem(TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_MISSILES2 }, 500,
			"Launcher subsystem firing missile pairs.", "Fire twice and forget.", "missile2inv" ) );

		m.put(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.DroneMk1,
			new FlagshipModulesSubsystem(TechLevels.TechLevel.LevelOne, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_DRONE1 }, 200,
			"Drone bay launching escort drones.", "A little help from small friends.", "droneinv" ) );

		m.put(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.DroneMk2,
			new FlagshipModulesSubsystem(TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_DRONE2 }, 500,
			"Drone bay launching heavy escort drones.", "Bigger friends.", "devastator_ship_inv" ) );

		// The wrapper makes any put or remove on modules throw UnsupportedOperationException.
		modules = Collections.unmodifiableMap(m);
	}

	private Research.ResearchType[] requiredResearch;
	private int metalCost;
	private String description;
	private String flavorText;
	private String icon;
	private TechLevels.TechLevel techLevel;

	public FlagshipModulesSubsystem( TechLevels.TechLevel levelNeeded, Research.ResearchType[] reqs, int metalCost,
			String description, String flavorText, String icon ) {
		// Null means there is no research gate.
		requiredResearch = reqs;
		this.metalCost = metalCost;
		this.description = description;
		this.flavorText = flavorText;
		this.icon = icon;
		techLevel = levelNeeded;
	}

	public TechLevels.TechLevel getTechLevel() {
		return techLevel;
	}

	public int getMetalCost() {
		return metalCost;
	}

	public String getDescription() {
		return description;
	}

	public String getFlavorText() {
		return flavorText;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Returns true for a null list. Otherwise it stops at the first locked research.
	 */
	public boolean meetsResearch( ResearchUnlockChecker ch ) {
		if( requiredResearch == null )
			return true;
		// An empty but non-null array also passes, because the loop never runs.
		for( int i = 0; i < requiredResearch.length; i++ ) {
			// The checker is read only once a list exists, so a null checker goes unnoticed for
			// None but throws for every other entry.
			if( !ch.isUnlocked( requiredResearch[i] ) )
				return false;
		}
		return true;
	}

	/**
	 * Entries are joined by spaces and end with "."; only called for a module whose research is
	 * missing, so the list is not null.
	 */
	public String getRequiredResearch() {
		String text = "";
		for( int i = 0; i < requiredResearch.length; i++ ) {
			// With two entries A and B, this builds "A " and then "A B."; an empty array gives "".
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		}
		return text;
	}

	public enum FlagshipModuleSubsystemType {
		/**
		 * The ordinal is the byte code: None is 1, MissileMk1 is 2 and DroneMk2 is 5, so inserting
		 * or reordering constants changes every later code.
		 */
		NotDefined, None, MissileMk1, MissileMk2, DroneMk1, DroneMk2;

	    private static final int count = FlagshipModuleSubsystemType.values().length;
	    /**
	     * toString indexes this array by ordinal, so it needs one name per constant, in the same
	     * order; a missing name throws ArrayIndexOutOfBoundsException.
	     */
	    static String[] displayNames = {"Unknown", "None", "Launcher Subsystem Mk1", "Launcher Subsystem Mk2",
	    				"Drone Bay Mk1", "Drone Bay Mk2"};

	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static FlagshipModuleSubsystemType fromCode(byte code) {
	        // count is 6, so codes 0 to 5 map to constants, while 6 or a negative byte such as -1
	        // gives NotDefined instead of throwing.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
