/*
 * Describes a settlement (capacities, stored resources, tech level, research progress and building
 * counts) and moves it to and from a fixed 86-byte buffer record. writeTo and read use the same
 * field order. read decodes the tech level and research bytes and packs four ints back into a
 * ResearchUnlockChecker before calling the constructor. The constructor also derives four
 * FactionReputation entries from the worker, farm, mine and lab counts. Those entries are not on
 * the wire; they are rebuilt from the counts on every read.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;
import brasalio.research.ResearchUnlockChecker;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;

public class SettlementInfo {
	private String name;
	private int id;
	
	/**
	 * These 300 defaults are overwritten by the constructor, which is the only way to create an
	 * instance.
	 */
	private int maxHull = 300;
	private int maxShield = 300;
	private int maxFuel = 300;
	
	private int metal;
	private int crystal;
	private int energy;
	
	private TechLevels.TechLevel techLevel;
	
	private ResearchUnlockChecker stats;
	private Research.ResearchType research;
	
	private int housing;
	private int defense;
	private int workers;
	private int farms;
	private int mines;
	private int labs;
	
	/**
	 * Always four entries, in the order Destroyers, Starfall, Devastators, UN.
	 * getFactionReputations returns this array itself, so callers can replace its elements.
	 */
	private FactionReputation[] factionReputations;
	
	public SettlementInfo(String name, int id,
			int maxHull, int maxShield, int maxFuel,
			int metal, int crystal, int energy,
			TechLevels.TechLevel techLevel, ResearchUnlockChecker stats, Research.ResearchType research,
			int housing, int defense, int workers,
			int farms, int mines, int labs) {
		this.name = name;
		this.id = id;
		this.maxHull = maxHull;
		this.maxShield = maxShield;
		this.maxFuel = maxFuel;
		
		this.metal = metal;
		this.crystal = crystal;
		this.energy = energy;
		
		this.techLevel = techLevel;
		
		this.stats = stats;
		this.research = research;
		
		this.housing = housing;
		this.defense = defense;
		this.workers = workers;
		this.farms = farms;
		this.mines = mines;
		this.labs = labs;
		
		// Each team's reputation is seeded from one building count: Destroyers from workers,
		// Starfall from farms, Devastators from mines, UN from labs. With workers 5 and labs 2,
		// entry 0 receives 5 and entry 3 receives 2.
		this.factionReputations = new FactionReputation[4];
		
		
		this.factionReputations[0] = new FactionReputation(ProtocolTachyon.EmbersolTeam.Destroyers, workers);
		this.factionReputations[1] = new FactionReputation(ProtocolTachyon.EmbersolTeam.Starfall, farms);
		this.factionReputations[2] = new FactionReputation(ProtocolTachyon.EmbersolTeam.Devastators, mines);
		this.factionReputations[3] = new FactionReputation(ProtocolTachyon.EmbersolTeam.UN, labs);
	}
	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}
	
	public int getMaxHull() {
		return maxHull;
	}

	public int getMaxShield() {
		return maxShield;
	}

	public int getMaxFuel() {
		return maxFuel;
	}

	public int getMetal() {
		return metal;
	}

	public int getCrystal() {
		return crystal;
	}

	public int getEnergy() {
		return energy;
	}

	public TechLevels.TechLevel getTechLevel() {
		return techLevel;
	}
	
	public int getWorkers() {
		return workers;
	}
	
	public int getFarms() {
		return farms;
	}
	
	public int getMines() {
		return mines;
	}
	
	public int getLabs() {
		return labs;
	}
	
	public ResearchUnlockChecker getStats() {
		return stats;
	}
	
	public Research.ResearchType getResearch() {
		return research;
	}

	public int getHousing() {
		return housing;
	}
	
	public FactionReputation[] getFactionReputations() {
		return factionReputations;
	}

	/**
	 * Byte layout: name 16, id 4, three capacities 12, three resources 12, tech level 1, four
	 * stats ints 16, research 1, six building counts 24, for 86 in total. factionReputations is
	 * not written. A null techLevel, stats or research throws NullPointerException when its method
	 * is called.
	 */
	public void writeTo(ChannelBuffer buffer) {
		ProtocolUtils.writeFixedString(buffer, name, 16);
		buffer.writeInt(id);
		
		buffer.writeInt(maxHull);
		buffer.writeInt(maxShield);
		buffer.writeInt(maxFuel);
		
		buffer.writeInt(metal);
		buffer.writeInt(crystal);
		buffer.writeInt(energy);
		
		buffer.writeByte(techLevel.code());
		
		// The ResearchUnlockChecker is flattened to its four values in first-to-fourth order. read
		// rebuilds it from that same order through the four-int constructor.
		buffer.writeInt(stats.getFirst());
		buffer.writeInt(stats.getSecond());
		buffer.writeInt(stats.getThird());
		buffer.writeInt(stats.getFourth());
		
		buffer.writeByte(research.code());
		
		buffer.writeInt(housing);
		buffer.writeInt(defense);
		buffer.writeInt(workers);
		buffer.writeInt(farms);
		buffer.writeInt(mines);
		buffer.writeInt(labs);
	}
	
	public static SettlementInfo read(ChannelBuffer buffer) {
		String name = ProtocolUtils.readFixedString(buffer, 16);
		int id = buffer.readInt();
		int maxHull = buffer.readInt();
		int maxShield = buffer.readInt();
		int maxFuel = buffer.readInt();
		
		int metal = buffer.readInt();
		int crystal = buffer.readInt();
		int energy = buffer.readInt();
		
		// The tech level is held as a raw byte until the constructor call, where fromCode decodes
		// it. Its position between energy and the stats ints must match writeTo.
		byte techLevel = buffer.readByte();
		
		int statsOne = buffer.readInt();
		int statsTwo = buffer.readInt();
		int statsThree = buffer.readInt();
		int statsFour = buffer.readInt();
		
		Research.ResearchType research = Research.ResearchType.fromCode(buffer.readByte());
		
		int housing = buffer.readInt();
		int defense = buffer.readInt();
		int workers = buffer.readInt();
		int farms = buffer.readInt();
		int mines = buffer.readInt();
		int labs = buffer.readInt();
		
		return new SettlementInfo(
				name, id,
				maxHull, maxShield, maxFuel,
				metal, crystal, energy,
				TechLevels.TechLevel.fromCode(techLevel), new ResearchUnlockChecker(statsOne, statsTwo, statsThree, statsFour), research,
				housing, defense, workers, farms, mines, labs );
	}
	
	/**
	 * 86 = 16 + 4 + 12 + 12 + 1 + 16 + 1 + 24.
	 */
	public static int getByteSize() {
		return 86;
	}
}
