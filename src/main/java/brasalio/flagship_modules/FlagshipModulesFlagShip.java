package brasalio.flagship_modules;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;

/**
 * One purchasable flagship hull, gated by research and faction reputation, with its turret
 * hardpoint and subsystem bay counts.
 */
public class FlagshipModulesFlagShip {

	// Catalogue of every flagship hull, keyed by its type
	public static final Map<FlagshipModulesFlagShip.FlagshipModuleFlagShipType, FlagshipModulesFlagShip> modules;
	static {
		// NotDefined has no entry, so get(NotDefined) returns null.
		Map<FlagshipModulesFlagShip.FlagshipModuleFlagShipType, FlagshipModulesFlagShip> m =
			new EnumMap<FlagshipModulesFlagShip.FlagshipModuleFlagShipType, FlagshipModulesFlagShip>(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.class);

		// Hardpoints and bays follow the top and bottom points of the matching FlagshipDrone.
		m.put(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.HonorClass,
			new FlagshipModulesFlagShip(TechLevels.TechLevel.LevelOne, null, null, 0,
			"Light escort frigate.", "Every commander starts somewhere.", "flag2", 1, 1 ) );

		m.put(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.KilljoyClass,
			new FlagshipModulesFlagShip(TechLevels.TechLevel.LevelTwo, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_STRUCTURE1 }, null, 500,
			"Assault frigate with twin turret hardpoints.", "Built to spoil the other side's day.", "flag2", 2, 1 ) );

		// The three faction frigates share tech level, research and price. They differ only in
		// which team's Proven reputation they need.
		m.put(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.DestroyerClass,
			new FlagshipModulesFlagShip(TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Destroyers, FactionReputation.ReputationLevel.Proven), 1000,
			"Destroyer frigate with three turret hardpoints.", "All guns, no bays.", "flag4", 3, 0 ) );

		m.put(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.StarfallClass,
			new FlagshipModulesFlagShip(TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Starfall, FactionReputation.ReputationLevel.Proven), 1000,
			"Starfall carrier with three subsystem bays.", "It lets others do the shooting.", "flag4", 0, 3 ) );

		m.put(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.DevastatorClass,
			new FlagshipModulesFlagShip(TechLevels.TechLevel.LevelThree, new Research.ResearchType[] { Research.ResearchType.FLAGSHIP_STRUCTURE2 },
			new FactionReputation(ProtocolTachyon.EmbersolTeam.Devastators, FactionReputation.ReputationLevel.Proven), 1000,
			"Devastator dreadnought with one hardpoint and two bays.", "Heavy shields, heavy hitter.", "flag4", 1, 2 ) );

		modules = Collections.unmodifiableMap(m);
	}

	private Research.ResearchType[] requiredResearch;
	private int metalCost;
	private String description;
	private String flavorText;
	private String icon;
	private TechLevels.TechLevel techLevel;
	private FactionReputation requiredReputation;
	private int turretHardpointCount;
	private int subsystemBayCount;

	public FlagshipModulesFlagShip( TechLevels.TechLevel levelNeeded, Research.ResearchType[] reqs, FactionReputation requiredReputation,
			int metalCost, String description, String flavorText, String icon, int turretHardpointCount, int subsystemBayCount ) {
		// Null means there is no research gate.
		requiredResearch = reqs;
		this.metalCost = metalCost;
		this.description = description;
		this.flavorText = flavorText;
		this.icon = icon;
		techLevel = levelNeeded;
		this.requiredReputation = requiredReputation;
		this.turretHardpointCount = turretHardpointCount;
		this.subsystemBayCount = subsystemBayCount;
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

	public int getTurretHardpointCount() {
		return turretHardpointCount;
	}

	public int getSubsystemBayCount() {
		return subsystemBayCount;
	}

	/**
	 * Returns true for a null list. Otherwise it stops at the first locked research.
	 */
	public boolean meetsResearch( ResearchUnlockChecker ch ) {
		if( requiredResearch == null )
			return true;
		for( int i = 0; i < requiredResearch.length; i++ ) {
			if( !ch.isUnlocked( requiredResearch[i] ) )
				return false;
		}
		return true;
	}

	/**
	 * Without a reputation gate this passes. Otherwise only the first entry for the required team
	 * is checked, and an equal level code passes.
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
	 * Entries are joined by spaces and end with "."; only called for a hull whose research is
	 * missing, so the list is not null.
	 */
	public String getRequiredResearch() {
		String text = "";
		for( int i = 0; i < requiredResearch.length; i++ ) {
			text += (i == requiredResearch.length - 1) ? requiredResearch[i].toString() + "." : requiredResearch[i].toString() + " ";
		}
		return text;
	}

	public String getRequiredReputation() {
		return requiredReputation != null ? requiredReputation.getLevel() + " " + requiredReputation.getTeam() + "." : "None.";
	}

	public enum FlagshipModuleFlagShipType {
		/**
		 * Declaration order gives the byte codes and indexes displayNames, so add constants at the end
		 * with a name.
		 */
		NotDefined, HonorClass, KilljoyClass, DestroyerClass, StarfallClass, DevastatorClass;

	    private static final int count = FlagshipModuleFlagShipType.values().length;
	    static String[] displayNames = {"Unknown", "Honor Class", "Killjoy Class", "Destroyer Class",
	    				"Starfall Class", "Devastator Class"};

	    public byte getCode() {
	        return (byte)ordinal();
	    }

	    public static FlagshipModuleFlagShipType fromCode(byte code) {
	        // Out-of-range codes give NotDefined.
	        return (code >= 0 && code < count) ? values()[code] : NotDefined;
	    }

	    @Override
	    public String toString() {
	        return displayNames[ordinal()];
	    }
	}
}
