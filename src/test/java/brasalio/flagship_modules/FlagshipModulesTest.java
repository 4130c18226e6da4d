package brasalio.flagship_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasalio.flagship_modules.FlagshipModulesFlagShip.FlagshipModuleFlagShipType;
import brasalio.flagship_modules.FlagshipModulesSubsystem.FlagshipModuleSubsystemType;
import brasalio.flagship_modules.FlagshipModulesTurrent.FlagshipModuleTurrentType;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.Research.ResearchType;
import brasalio.game_logic.TechLevels.TechLevel;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.research.ResearchUnlockChecker;

/**
 * The drydock rules: catalogue entries, hardpoint and bay counts, research, reputation and tech
 * gates, costs and wire codes.
 */
public class FlagshipModulesTest {

	private static final ResearchUnlockChecker NOTHING = new ResearchUnlockChecker(0, 0, 0, 0);
	private static final ResearchUnlockChecker EVERYTHING = new ResearchUnlockChecker(-1, -1, -1, -1);

	private static ResearchUnlockChecker only(ResearchType t) {
		int[] words = new int[4];
		words[t.ordinal() / 32] = 1 << (t.ordinal() % 32);
		return new ResearchUnlockChecker(words[0], words[1], words[2], words[3]);
	}

	private static FlagshipModulesFlagShip hull(FlagshipModuleFlagShipType t) {
		return FlagshipModulesFlagShip.modules.get(t);
	}

	/** The drydock looks up every slot of a loadout without a null check. */
	@Test
	public void everyTypeButNotDefinedHasAnEntryAndTheDefaultsAreFree() {
		for (FlagshipModuleFlagShipType t : FlagshipModuleFlagShipType.values()) {
			assertEquals(t.toString(), t != FlagshipModuleFlagShipType.NotDefined, FlagshipModulesFlagShip.modules.containsKey(t));
		}
		for (FlagshipModuleTurrentType t : FlagshipModuleTurrentType.values()) {
			assertEquals(t.toString(), t != FlagshipModuleTurrentType.NotDefined, FlagshipModulesTurrent.modules.containsKey(t));
		}
		for (FlagshipModuleSubsystemType t : FlagshipModuleSubsystemType.values()) {
			assertEquals(t.toString(), t != FlagshipModuleSubsystemType.NotDefined, FlagshipModulesSubsystem.modules.containsKey(t));
		}
		assertEquals(0, hull(FlagshipModuleFlagShipType.HonorClass).getMetalCost());
		assertEquals(0, FlagshipModulesTurrent.modules.get(FlagshipModuleTurrentType.None).getMetalCost());
		assertEquals(0, FlagshipModulesSubsystem.modules.get(FlagshipModuleSubsystemType.None).getMetalCost());
		assertSame(TechLevel.LevelOne, hull(FlagshipModuleFlagShipType.HonorClass).getTechLevel());
	}

	@Test
	public void hardpointAndBayCounts() {
		int[][] expected = { {}, { 1, 1 }, { 2, 1 }, { 3, 0 }, { 0, 3 }, { 1, 2 } };
		for (FlagshipModuleFlagShipType t : FlagshipModuleFlagShipType.values()) {
			if (t == FlagshipModuleFlagShipType.NotDefined) {
				continue;
			}
			assertEquals(t.toString(), expected[t.ordinal()][0], hull(t).getTurretHardpointCount());
			assertEquals(t.toString(), expected[t.ordinal()][1], hull(t).getSubsystemBayCount());
		}
	}

	@Test
	public void researchGates() {
		for (FlagshipModuleFlagShipType t : FlagshipModuleFlagShipType.values()) {
			if (t == FlagshipModuleFlagShipType.NotDefined) {
				continue;
			}
			assertEquals(t.toString(), t == FlagshipModuleFlagShipType.HonorClass, hull(t).meetsResearch(NOTHING));
			assertTrue(hull(t).meetsResearch(EVERYTHING));
		}
		assertTrue(hull(FlagshipModuleFlagShipType.KilljoyClass).meetsResearch(only(ResearchType.FLAGSHIP_STRUCTURE1)));
		assertFalse(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsResearch(only(ResearchType.FLAGSHIP_STRUCTURE1)));
		assertEquals("Basic Assault Frigates.", hull(FlagshipModuleFlagShipType.KilljoyClass).getRequiredResearch());

		for (FlagshipModuleTurrentType t : FlagshipModuleTurrentType.values()) {
			if (t == FlagshipModuleTurrentType.NotDefined) {
				continue;
			}
			FlagshipModulesTurrent turret = FlagshipModulesTurrent.modules.get(t);
			assertEquals(t.toString(), t == FlagshipModuleTurrentType.None, turret.meetsResearch(NOTHING));
			assertTrue(turret.meetsResearch(EVERYTHING));
		}
		assertTrue(FlagshipModulesTurrent.modules.get(FlagshipModuleTurrentType.BlasterMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_GUNNERY1)));
		assertFalse(FlagshipModulesTurrent.modules.get(FlagshipModuleTurrentType.BeamMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_GUNNERY1)));

		for (FlagshipModuleSubsystemType t : FlagshipModuleSubsystemType.values()) {
			if (t == FlagshipModuleSubsystemType.NotDefined) {
				continue;
			}
			FlagshipModulesSubsystem subsystem = FlagshipModulesSubsystem.modules.get(t);
			assertEquals(t.toString(), t == FlagshipModuleSubsystemType.None, subsystem.meetsResearch(NOTHING));
			assertTrue(subsystem.meetsResearch(EVERYTHING));
		}
		assertTrue(FlagshipModulesSubsystem.modules.get(FlagshipModuleSubsystemType.DroneMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_DRONE1)));
		assertFalse(FlagshipModulesSubsystem.modules.get(FlagshipModuleSubsystemType.DroneMk2).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_DRONE1)));
	}

	/** A faction hull needs Proven standing with its own team; the first two hulls need none. */
	@Test
	public void reputationGates() {
		FactionReputation[] provenDestroyers = { new FactionReputation(EmbersolTeam.Destroyers, 501),
				new FactionReputation(EmbersolTeam.Starfall, 0) };
		FactionReputation[] reliableDestroyers = { new FactionReputation(EmbersolTeam.Destroyers, 500),
				new FactionReputation(EmbersolTeam.Starfall, 2000) };
		assertTrue(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsReputation(provenDestroyers));
		assertFalse(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsReputation(reliableDestroyers));
		assertFalse(hull(FlagshipModuleFlagShipType.StarfallClass).meetsReputation(provenDestroyers));
		assertTrue(hull(FlagshipModuleFlagShipType.StarfallClass).meetsReputation(reliableDestroyers));
		assertFalse(hull(FlagshipModuleFlagShipType.DevastatorClass).meetsReputation(null));
		assertTrue(hull(FlagshipModuleFlagShipType.HonorClass).meetsReputation(null));
		assertTrue(hull(FlagshipModuleFlagShipType.KilljoyClass).meetsReputation(reliableDestroyers));
		assertEquals("Proven Destroyers.", hull(FlagshipModuleFlagShipType.DestroyerClass).getRequiredReputation());
	}

	/**
	 * The purchase dialog blocks a module above the hull's tech level, so each module must fit at
	 * least one hull that has a slot for it; advanced modules cost more than basic ones.
	 */
	@Test
	public void everyModuleFitsSomeHullAndAdvancedCostsMore() {
		for (FlagshipModuleTurrentType t : FlagshipModuleTurrentType.values()) {
			if (t == FlagshipModuleTurrentType.NotDefined) {
				continue;
			}
			FlagshipModulesTurrent turret = FlagshipModulesTurrent.modules.get(t);
			boolean fits = false;
			for (FlagshipModulesFlagShip h : FlagshipModulesFlagShip.modules.values()) {
				fits |= h.getTurretHardpointCount() > 0 && h.getTechLevel().code() >= turret.getTechLevel().code();
			}
			assertTrue(t.toString(), fits);
			assertEquals(t.toString(), turret.getTechLevel() == TechLevel.LevelTwo ? 500 : t == FlagshipModuleTurrentType.None ? 0 : 200, turret.getMetalCost());
		}
		for (FlagshipModuleSubsystemType t : FlagshipModuleSubsystemType.values()) {
			if (t == FlagshipModuleSubsystemType.NotDefined) {
				continue;
			}
			FlagshipModulesSubsystem subsystem = FlagshipModulesSubsystem.modules.get(t);
			boolean fits = false;
			for (FlagshipModulesFlagShip h : FlagshipModulesFlagShip.modules.values()) {
				fits |= h.getSubsystemBayCount() > 0 && h.getTechLevel().code() >= subsystem.getTechLevel().code();
			}
			assertTrue(t.toString(), fits);
			assertEquals(t.toString(), subsystem.getTechLevel() == TechLevel.LevelTwo ? 500 : t == FlagshipModuleSubsystemType.None ? 0 : 200, subsystem.getMetalCost());
		}
		assertTrue(hull(FlagshipModuleFlagShipType.KilljoyClass).getMetalCost() > hull(FlagshipModuleFlagShipType.HonorClass).getMetalCost());
		assertTrue(hull(FlagshipModuleFlagShipType.DestroyerClass).getMetalCost() > hull(FlagshipModuleFlagShipType.KilljoyClass).getMetalCost());
	}

	@Test
	public void codesRoundTrip() {
		for (FlagshipModuleFlagShipType t : FlagshipModuleFlagShipType.values()) {
			assertSame(t, FlagshipModuleFlagShipType.fromCode(t.getCode()));
			t.toString();
		}
		for (FlagshipModuleTurrentType t : FlagshipModuleTurrentType.values()) {
			assertSame(t, FlagshipModuleTurrentType.fromCode(t.getCode()));
			t.toString();
		}
		for (FlagshipModuleSubsystemType t : FlagshipModuleSubsystemType.values()) {
			assertSame(t, FlagshipModuleSubsystemType.fromCode(t.getCode()));
			t.toString();
		}
		assertSame(FlagshipModuleFlagShipType.NotDefined, FlagshipModuleFlagShipType.fromCode((byte) FlagshipModuleFlagShipType.values().length));
		assertSame(FlagshipModuleTurrentType.NotDefined, FlagshipModuleTurrentType.fromCode((byte) -1));
		assertSame(FlagshipModuleSubsystemType.NotDefined, FlagshipModuleSubsystemType.fromCode((byte) FlagshipModuleSubsystemType.values().length));
	}
}
