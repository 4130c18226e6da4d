/*
 * Holds the research catalog: one Research entry for each ResearchType except NotDefined, tagged
 * with a request category, a TechLevel, a core cost, a time, a title and an icon key. The four
 * static lookups scan researchCatalog in ResearchType ordinal order and compare entries by
 * TechLevel code, so within a category LevelTwo outranks LevelOne. Only findBestAvailable also
 * filters by the supplied unlock checker. Both enums round-trip through single-byte codes equal to
 * their ordinals.
 */
package brasalio.game_logic;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import miretia.utility.ProtocolUtils;
import brasalio.game_logic.TechLevels.TechLevel;
import brasalio.research.ResearchUnlockChecker;

public class Research {

	
	private ResearchType type;
	private RequestResearchType requestType;
	private int cost;
	private int time;
	private TechLevel techLevel;
	private String title;
	private String icon;


	public static Research findBestAvailable(final ResearchUnlockChecker checker, final RequestResearchType type) {
		Research best = null;
		
		for (Research r : researchCatalog.values()) {
			// A category with no entries, such as Not_Defined, or none unlocked gives null. If
			// GUNNERY1 and GUNNERY2 are both unlocked for Pilot_Weapon_Gunnery, the GUNNERY2 entry
			// wins. The strict comparison keeps the earlier entry on equal levels.
			if (r.getRequestType() == type && 
				checker.isUnlocked(r.getType()) 
				&& (best == null || r.getTechLevel().code() > best.getTechLevel().code()) ) {
				best = r;
			}
		}
		
		return best;
	}
	
	/**
	 * @return true if no research in the same request category has a higher TechLevel.
	 */
	public static boolean isHighestLevel(final ResearchType currType) {
		// currType must have a catalog entry, because curr is used without a null check, and
		// NotDefined has none. PILOT_PWEAPON_GUNNERY1 gives false because GUNNERY2 is LevelTwo in
		// the same category, while GUNNERY2 gives true.
		Research curr = researchCatalog.get(currType);
		
		for (Research r : researchCatalog.values()) {
			if (r.getRequestType() == curr.getRequestType() && 
				r.getTechLevel().code() > curr.getTechLevel().code()) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * @return a tech in the same category requiring the next highest TechLevel compared to param.
	 */
	public static Research findNextUpgrade(final Research curr) {
		// Keeps the smallest level strictly above curr's. Every category here has one LevelOne and
		// one LevelTwo entry, so a LevelOne entry yields its LevelTwo counterpart and a LevelTwo
		// entry yields null.
		Research next = null;
		for (Research r : researchCatalog.values()) {
			if (r.getRequestType() == curr.getRequestType() && 
				r.getTechLevel().code() > curr.getTechLevel().code() && 
				(next == null || r.getTechLevel().code() < next.getTechLevel().code())) {
				next = r;
			}
		}
		return next;
	}
	
	// Picks the research with the lowest TechLevel in the given category.
	public static Research findHighest(final RequestResearchType requestType) {
		// A category with no entries, such as Not_Defined, gives null. Pilot_Ship_Structure gives
		// the PILOT_SHIP_STRUCTURE1 entry.
		Research high = null;
		
		for (Research r : researchCatalog.values()) {
			if (r.getRequestType() == requestType && 
				(high == null || r.getTechLevel().code() < high.getTechLevel().code())) {
				high = r;
			}
		}
		
		return high;
		
	}
	

	/**
	 * Stores the values as given, with no range checks.
	 */
	public Research(final ResearchType type, final RequestResearchType requestType, final TechLevel techLevel, final int cost, final int time, final String title, final String icon) {
		this.type = type;
		this.requestType = requestType;
		this.cost = cost;
		this.time = time;
		this.techLevel = techLevel;
		this.title = title;
		this.icon = icon;
	}

	public ResearchType getType() {
		return type;
	}

	public RequestResearchType getRequestType() {
		return requestType;
	}

	public int getCost() {
		return cost;
	}

	/**
	 * PILOT_SHIP_STRUCTURE1 yields "Upgrade to Basic Fighter Ships." then "25 Tech Cores." then
	 * the time text. coreFormat is initialised after researchCatalog, so this must not run inside
	 * the catalog's static block.
	 */
	public String describe() {
		return "Upgrade to " + type.toString() + "." + "\n" +
				coreFormat.format(cost) + " Tech Cores." + "\n" +
				"Time: " + ProtocolUtils.formatDuration(time);
	}

	public int getTime() {
		return time;
	}

	public TechLevel getTechLevel() {
		return this.techLevel;
	}
	public String getTitle() {
		return this.title;
	}

	public String getIcon() {
		return this.icon;
	} 

	/**
	 * Constant order fixes the byte codes and the index into names, so a new constant needs a
	 * names entry at the same position.
	 */
	public static enum ResearchType {
		NotDefined,
		PILOT_SHIP_STRUCTURE1,
		PILOT_PWEAPON_GUNNERY1,
		PILOT_PWEAPON_MISSILES1,
		FLAGSHIP_STRUCTURE1,
		FLAGSHIP_TURRENT_GUNNERY1,
		FLAGSHIP_TURRENT_MISSILES1,
		PILOT_PWEAPON_ENERGY1,
		FLAGSHIP_TURRENT_ENERGY1,
		FLAGSHIP_TURRENT_DRONE1,
		
		PILOT_SHIP_STRUCTURE2,
		PILOT_PWEAPON_GUNNERY2,
		PILOT_PWEAPON_ENERGY2,
		PILOT_PWEAPON_MISSILES2,
		FLAGSHIP_STRUCTURE2,
		FLAGSHIP_TURRENT_GUNNERY2,
		FLAGSHIP_TURRENT_ENERGY2,
		FLAGSHIP_TURRENT_MISSILES2,
		FLAGSHIP_TURRENT_DRONE2;

		
		/**
		 * Caches the number of constants, 19, which bounds fromCode.
		 */
		private static final int count = ResearchType.values().length;
		public byte code() { 
			return (byte)this.ordinal(); 
		}
		
		public static ResearchType fromCode(final byte code) {
			// Codes out of range, such as -1 or 19, map to NotDefined instead of failing.
			return (code < 0 || code >= count) ? NotDefined : ResearchType.values()[code];
		}
		
		/**
		 * toString returns these names by ordinal, so describe shows them instead of the constant
		 * names.
		 */
		static String[] names = { 
			"Unknown", 
			"Basic Fighter Ships", 
			"Basic Gunnery", 
			"Basic Pilot Launchers", 
			"Basic Assault Frigates", 
			"Basic Gunnery Turrets", 
			"Basic Launcher Subsystems", 
			"Basic Pilot Energy Weapons", 
			"Basic Energy Turrets", 
			"Basic Drone Subsystems", 
			"Advanced Fighter Ships", 
			"Advanced Gunnery", 
			"Advanced Pilot Energy Weapons", 
			"Advanced Launcher Subsystems", 
			"Advanced Assault Frigates", 
			"Advanced Gunnery Turrets", 
			"Advanced Energy Turrets", 
			"Advanced Launcher Subsystem", 
			"Advanced Drone Subsystems" };
		@Override
		public String toString() {
			return names[this.ordinal()];
		}
	}
	
	/**
	 * Each category groups one LevelOne and one LevelTwo research, and the ordinal serves as both
	 * the byte code and the names index.
	 */
	public static enum RequestResearchType {
		Not_Defined,
		Pilot_Ship_Structure,
		Pilot_Weapon_Gunnery,
		Pilot_Weapon_Energy,
		Pilot_Weapon_Missile,
		Flagship_Structure,
		Flagship_Turrent_Gunnery,
		Flagship_Turrent_Energy,
		Flagship_Turrent_Missile,
		Flagship_Turrent_Drone;
		
		public byte code() { 
			return (byte)this.ordinal(); 
		}
		
		public static RequestResearchType fromCode(final byte code) {
			// The bound 10 equals the number of constants, so adding a constant means raising it
			// too.
			return (code < 0 || code >= 10) ? Not_Defined: RequestResearchType.values()[code];
		}
		/**
		 * Names are indexed by ordinal, so Pilot_Weapon_Missile shows as "Launcher Systems".
		 */
		static String[] names = { 
			"Unknown", 
			"Fighter Ships", 
			"Gunnery", 
			"Energy Weapons", 
			"Launcher Systems", 
			"Assault Flagships", 
			"Gunnery Turrets", 
			"Energy Turrets", 
			"Launcher Subsystems", 
			"Drone Subsystems" };
		@Override
		public String toString() {
			return names[this.ordinal()];
		}
	}
	
	/**
	 * Each key is the same ResearchType its entry carries. EnumMap iterates in ordinal order,
	 * which settles ties in the lookups above, and the unmodifiable wrapper rejects writes.
	 */
	public static final Map<ResearchType, Research> researchCatalog; 
	static {
		Map<ResearchType, Research> map = new EnumMap<ResearchType, Research>(ResearchType.class);
		
		// Level-one entries cost 25 for pilot research or 50 for flagship research, each with time
		// 60.
		map.put(ResearchType.PILOT_SHIP_STRUCTURE1, new Research(ResearchType.PILOT_SHIP_STRUCTURE1, RequestResearchType.Pilot_Ship_Structure,    TechLevel.LevelOne, 25, 60, "Unlock Basic Fighter Ships", "ship2inv"));
		map.put(ResearchType.PILOT_PWEAPON_GUNNERY1, new Research(ResearchType.PILOT_PWEAPON_GUNNERY1, RequestResearchType.Pilot_Weapon_Gunnery, TechLevel.LevelOne, 25, 60, "Unlock Basic Pilot Blasters", "bullet_triple_inv"));
		map.put(ResearchType.PILOT_PWEAPON_MISSILES1, new Research(ResearchType.PILOT_PWEAPON_MISSILES1, RequestResearchType.Pilot_Weapon_Missile, TechLevel.LevelOne, 25, 60, "Unlock Basic Pilot Launchers", "missile1inv"));
		map.put(ResearchType.FLAGSHIP_STRUCTURE1, new Research(ResearchType.FLAGSHIP_STRUCTURE1, RequestResearchType.Flagship_Structure, TechLevel.LevelOne, 50, 60, "Unlock Basic Assault Frigates", "flag2"));
		map.put(ResearchType.FLAGSHIP_TURRENT_GUNNERY1, new Research(ResearchType.FLAGSHIP_TURRENT_GUNNERY1, RequestResearchType.Flagship_Turrent_Gunnery, TechLevel.LevelOne, 50, 60, "Unlock Basic Blaster Turrets", "bullet_single_inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_MISSILES1, new Research(ResearchType.FLAGSHIP_TURRENT_MISSILES1, RequestResearchType.Flagship_Turrent_Missile, TechLevel.LevelOne, 50, 60, "Unlock Basic Launcher Subsystems", "missile1inv"));

		// ENERGY
		map.put(ResearchType.PILOT_PWEAPON_ENERGY1, new Research(ResearchType.PILOT_PWEAPON_ENERGY1, RequestResearchType.Pilot_Weapon_Energy, TechLevel.LevelOne, 25, 60, "Unlock Basic Pilot Energy Weapons", "lance1inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_ENERGY1, new Research(ResearchType.FLAGSHIP_TURRENT_ENERGY1, RequestResearchType.Flagship_Turrent_Energy, TechLevel.LevelOne, 50, 60, "Unlock Basic Energy Turrets", "lance1inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_DRONE1, new Research(ResearchType.FLAGSHIP_TURRENT_DRONE1,RequestResearchType.Flagship_Turrent_Drone, TechLevel.LevelOne, 50, 60, "Unlock Basic Drone Subsystems", "droneinv"));
		
		// Level-two entries use time 60 * 5 = 300 and cost 75 for pilot research or 100 for
		// flagship research.
		map.put(ResearchType.PILOT_SHIP_STRUCTURE2, new Research(ResearchType.PILOT_SHIP_STRUCTURE2, RequestResearchType.Pilot_Ship_Structure, TechLevel.LevelTwo, 75, 60 * 5, "Unlock Faction Class Fighter Ships", "destroyer_fighter_inv"));
		map.put(ResearchType.PILOT_PWEAPON_GUNNERY2, new Research(ResearchType.PILOT_PWEAPON_GUNNERY2, RequestResearchType.Pilot_Weapon_Gunnery, TechLevel.LevelTwo, 75, 60 * 5, "Unlock Advanced Pilot Blasters", "bullet_duel_inv"));
		map.put(ResearchType.PILOT_PWEAPON_MISSILES2, new Research(ResearchType.PILOT_PWEAPON_MISSILES2, RequestResearchType.Pilot_Weapon_Missile, TechLevel.LevelTwo, 75, 60 * 5, "Unlock Faction Pilot Launchers", "mineinv"));
		map.put(ResearchType.PILOT_PWEAPON_ENERGY2, new Research(ResearchType.PILOT_PWEAPON_ENERGY2, RequestResearchType.Pilot_Weapon_Energy, TechLevel.LevelTwo, 75, 60 * 5, "Unlock Advanced Pilot Energy Weapons", "lance2inv"));
		map.put(ResearchType.FLAGSHIP_STRUCTURE2, new Research(ResearchType.FLAGSHIP_STRUCTURE2, RequestResearchType.Flagship_Structure, TechLevel.LevelTwo, 100, 60 * 5, "Unlock Faction Class Frigates", "flag4"));
		map.put(ResearchType.FLAGSHIP_TURRENT_GUNNERY2, new Research(ResearchType.FLAGSHIP_TURRENT_GUNNERY2, RequestResearchType.Flagship_Turrent_Gunnery, TechLevel.LevelTwo, 100, 60 * 5, "Unlock Advanced Blaster Turrets", "bullet_triple_inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_ENERGY2, new Research(ResearchType.FLAGSHIP_TURRENT_ENERGY2, RequestResearchType.Flagship_Turrent_Energy, TechLevel.LevelTwo, 100, 60 * 5, "Unlock Advanced Energy Turrets", "lance2inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_MISSILES2, new Research(ResearchType.FLAGSHIP_TURRENT_MISSILES2, RequestResearchType.Flagship_Turrent_Missile, TechLevel.LevelTwo, 100, 60 * 5, "Unlock Advanced Launcher Subsystems", "missile2inv"));
		map.put(ResearchType.FLAGSHIP_TURRENT_DRONE2, new Research(ResearchType.FLAGSHIP_TURRENT_DRONE2, RequestResearchType.Flagship_Turrent_Drone, TechLevel.LevelTwo, 100, 60 * 5, "Unlock Advanced Drone Subsystems", "devastator_ship_inv"));
		
		researchCatalog =  Collections.unmodifiableMap(map);
	}
	
	/**
	 * Groups digits in threes using the default locale's separator, so 1500 becomes "1,500" under
	 * a comma locale. Catalog costs of 100 or less show no separator.
	 */
	private static DecimalFormat coreFormat = new DecimalFormat("#,###,###");
}
