/*
 * Builds the shop catalogue of flagship hardpoint turrets once, when the class loads, and it is
 * read-only afterwards. Each entry holds a tech level, an optional research list, a metal cost,
 * shop text and an icon name. meetsResearch checks the list bit by bit through a
 * ResearchUnlockChecker, and getRequiredResearch renders it for display. The nested type enum
 * converts to and from a byte through its ordinal. NotDefined has no catalogue entry, so
 * modules.get returns null for it.
 */
package brasalio.flagship_modules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;

/**
 * One purchasable flagship turret for a hardpoint, gated by research and tech level, with price
 * and shop text.
 */
public class FlagshipModulesTurrent {

	// Catalogue of every flagship turret module, keyed by its type
	public static final Map<FlagshipModulesTurrent.FlagshipModuleTurrentType, FlagshipModulesTurrent> modules;
	static {
		// EnumMap keeps its keys in constant order, so iteration runs from None to BeamMk2
		// regardless of insertion order.
		Map<FlagshipModulesTurrent.FlagshipModuleTurrentType, FlagshipModulesTurrent> m =
			new EnumMap<FlagshipModulesTurrent.FlagshipModuleTurrentType, FlagshipModulesTurrent>(FlagshipModulesTurrent.FlagshipModuleTurrentType.class);

		// An empty hardpoint.
		m.put(FlagshipModulesTurrent.FlagshipModuleTurrentType.None,
			new FlagshipModulesTurrent(TechLevels.TechLevel.LevelOne, null, 0,
			"Empty hardpoint.", "Nothing mounted here yet.", "empty_slot" ) );

		m.put(FlagshipModulesTurrent.FlagshipModuleTurrentType.BlasterMk1,
			new FlagshipModulesTurrent(TechLevels.TechLevel.LevelOne, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_GUNNERY1 }, 200,
			"Fast turning blaster turret.", "Keeps fighters at a respectful distance.", "bullet_single_inv" ) );

		// Each Mk2 turret needs tech level two and the second research of its line, and costs 500
		// metal against 200 for its Mk1.
		m.put(FlagshipModulesTurrent.FlagshipModuleTurrentType.BlasterMk2,
			new FlagshipModulesTurrent(TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_GUNNERY2 }, 500,
			"Fast turning heavy blaster turret.", "More bolts, bigger bolts.", "bullet_triple_inv" ) );

		m.put(FlagshipModulesTurrent.FlagshipModuleTurrentType.BeamMk1,
			new FlagshipModulesTurrent(TechLevels.TechLevel.LevelOne, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_ENERGY1 }, 200,
			"Slow turning capital beam turret.", "Made for cutting through frigate hulls.", "lance1inv" ) );

		m.put(FlagshipModulesTurrent.FlagshipModuleTurrentType.BeamMk2,
			new FlagshipModulesTurrent(TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_TURRENT_ENERGY2 }, 500,
			"Slow turning heavy capital beam turret.", "The longer it holds, the deeper it cuts.", "lance2inv" ) );

		// After this line, put or remove on modules throws UnsupportedOperationException.
		modules = Collections.unmodifiableMap(m);
	}

	private Research.ResearchType[] requiredResearch;
	private int metalCost;
	private String description;
	private String flavorText;
	private String icon;
	private TechLevels.TechLevel techLevel;

	public FlagshipModulesTurrent( TechLevels.TechLevel levelNeeded, Research.ResearchType[] reqs, int metalCost,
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
		// A zero-length array also passes, since the loop body never runs.
		if( requiredResearch == null )
			return true;
		for( int i = 0; i < requiredResearch.length; i++ ) {
			// The first locked entry ends the check, so later entries are not queried.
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
			// For entries A and B the text grows from "A " to "A B."; a single entry gives "A.".
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		}
		return text;
	}

	public enum FlagshipModuleTurrentType {
		/**
		 * The ordinal is the byte code: None is 1, BlasterMk1 is 2 and BeamMk2 is 5, so adding or
		 * moving a constant shifts the codes after it.
		 */
		NotDefined, None, BlasterMk1, BlasterMk2, BeamMk1, BeamMk2;

	    private static final int count = FlagshipModuleTurrentType.values().length;
	    /**
	     * One name per constant, in declaration order, because toString reads it by ordinal.
	     */
	    static String[] displayNames = {"Unknown", "None", "Blaster Turret Mk1", "Blaster Turret Mk2",
	    				"Beam Turret Mk1", "Beam Turret Mk2"};

	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static FlagshipModuleTurrentType fromCode(byte code) {
	        // With count 6, byte 4 gives BeamMk1, while 6 or any negative byte falls back to
	        // NotDefined.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
