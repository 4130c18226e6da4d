/*
 * Defines the fixed catalogue of ship hulls a pilot can fly and the checks that gate each one. A
 * static block creates one instance for each type except NotDefined, keeps them in an EnumMap and
 * exposes that map read-only as modulesByType. For a looked-up entry, hasResearch, isTechAvailable
 * and meetsReputation test unlocked research, tech level and faction standing in turn.
 * getResearchText and getReputationText phrase the same requirements as text. The nested enum
 * supplies byte codes and display names from declaration order.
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

public class MercModulesShip {

	// Catalogue of every ship module, keyed by its type
	public static final Map<MercModulesShip.MercModuleShipType, MercModulesShip> modulesByType;
	static {
		Map m = new EnumMap(MercModulesShip.MercModuleShipType.class);

		// The Valkyrie needs no research or reputation and costs 0, making it the ship every
		// player qualifies for on those two checks.
		m.put(MercModulesShip.MercModuleShipType.Valkyrie,
			new MercModulesShip(MercModulesShip.MercModuleShipType.Valkyrie,
			TechLevels.TechLevel.LevelOne, null, null, 0,
			"You won't find anything more trustworthy or reliable. At least not at this price.", "ship1inv" ) );

		m.put(MercModulesShip.MercModuleShipType.Fury,
			new MercModulesShip(MercModulesShip.MercModuleShipType.Fury,
			TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.PILOT_SHIP_STRUCTURE1 }, null, 200,
			"An old dedicated fighter design. A favorite of mercenaries everywhere.", "ship2inv" ) );

		// Each faction fighter requires LevelThree, the second structure research and Proven
		// standing with its own team, at a cost of 1000.
		m.put(MercModulesShip.MercModuleShipType.DestroyerFighter,
			new MercModulesShip(MercModulesShip.MercModuleShipType.DestroyerFighter,
			TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.PILOT_SHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Destroyers, FactionReputation.ReputationLevel.Proven), 1000,
			"Destroyer fighters have the highest top speed of its class. Known for getting into trouble.", "destroyer_fighter_inv" ) );

		m.put(MercModulesShip.MercModuleShipType.StarfallFighter,
			new MercModulesShip(MercModulesShip.MercModuleShipType.StarfallFighter,
			TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.PILOT_SHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Starfall, FactionReputation.ReputationLevel.Proven), 1000,
			"The Starfall fighter has a significantly larger dash distance at the cost of shielding.", "droneinv" ) );

		m.put(MercModulesShip.MercModuleShipType.DevastatorFighter,
			new MercModulesShip(MercModulesShip.MercModuleShipType.DevastatorFighter,
			TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.PILOT_SHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Devastators, FactionReputation.ReputationLevel.Proven), 1000,
			"With the highest shield rating, a Devastator fighter doesn't go down easy.", "devastator_ship_inv" ) );

		// Publishing through an unmodifiable view keeps the catalogue fixed after class
		// initialisation.
		modulesByType = Collections.unmodifiableMap(m);
	}

	private MercModulesShip.MercModuleShipType type;
	private Research.ResearchType[] requiredResearch;
	private int cost;
	private String description;
	private String iconName;
	private TechLevels.TechLevel techLevel;
	/**
	 * Null means no faction requirement; otherwise it holds one team and the minimum level needed
	 * with it.
	 */
	private FactionReputation requiredReputation;

	public MercModulesShip( MercModulesShip.MercModuleShipType type, TechLevels.TechLevel levelNeeded,
			Research.ResearchType[] reqs, FactionReputation requiredReputation, int cost, String description, String iconName ) {
		this.type = type;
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
	 * Every listed research must be unlocked, and the method returns at the first one that is not.
	 * A null list means nothing is required.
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
	 * Passes when the ship's level code is less than or equal to that of the level TechLevels
	 * derives for setId.
	 */
	public boolean isTechAvailable( int setId ) {
		TechLevels.TechLevel tLvl = TechLevels.levelFor( setId );
		return (techLevel.code() <= tLvl.code());
	}

	/**
	 * Scans reps for the first entry with the required team and stops there. The result is true
	 * only if that entry's level code is at least the required code; a null array or a missing
	 * team gives false. A ship with no requirement always passes.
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
	 * Produces the research names separated by spaces with a final period, for example "X Y." for
	 * two entries, or "" for an empty array.
	 */
	public String getResearchText() {
		String text = "";
		for( int i = 0; i < requiredResearch.length; i++ ) {
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		}
		return text;
	}

	public String getReputationText() {
		// Gives the level, a space, the team and a period, or "None." when no standing is
		// required.
		return requiredReputation != null ? requiredReputation.getLevel() + " " + requiredReputation.getTeam() + "." : "None.";
	}

	public enum MercModuleShipType {
		NotDefined, Valkyrie, Fury, DestroyerFighter, StarfallFighter, DevastatorFighter;

	    private static final int count = MercModuleShipType.values().length;
	    /**
	     * toString reads this array by ordinal, so its entries must stay in step with the
	     * constants.
	     */
	    static String[] displayNames = {"Unknown", "Valkyrie Fighter", "Fury Fighter", "Destroyer Fighter",
	    				"Starfall Fighter", "Devastator Fighter"};

	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static MercModuleShipType fromCode(byte code) {
	        // Codes outside the range return NotDefined. With six constants, 3 gives
	        // DestroyerFighter and 6 gives NotDefined.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
