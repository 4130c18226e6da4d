/*
 * Checks the flagship drydock catalogue: the hull, turret and subsystem maps have an entry for
 * every enum value except NotDefined, and their research and reputation gates accept or refuse
 * given inputs. The helper only builds a ResearchUnlockChecker with exactly one research bit set,
 * so a pass shows that bit is enough and a refusal shows the entry needs more. The helper hull
 * reads straight from the static modules map, which all three tests share and only read.
 */
package brasalio.flagship_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasalio.flagship_modules.FlagshipModulesFlagShip.FlagshipModuleFlagShipType;
import brasalio.flagship_modules.FlagshipModulesSubsystem.FlagshipModuleSubsystemType;
import brasalio.flagship_modules.FlagshipModulesTurrent.FlagshipModuleTurrentType;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.Research.ResearchType;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.research.ResearchUnlockChecker;

/**
 * The drydock rules: catalogue entries, research and reputation gates.
 */
public class FlagshipModulesTest {

	/**
	 * All four 32-bit words are zero, so no research is unlocked; HonorClass passing with it shows
	 * the first hull needs no research.
	 */
	private static final ResearchUnlockChecker NOTHING = new ResearchUnlockChecker(0, 0, 0, 0);

	private static ResearchUnlockChecker only(ResearchType t) {
		int[] words = new int[4];
		// The ordinal picks the word (ordinal / 32) and the bit inside it (ordinal % 32); for
		// example ordinal 37 sets bit 5 of words[1], a value of 32. Only that one bit is ever set.
		words[t.ordinal() / 32] = 1 << (t.ordinal() % 32);
		return new ResearchUnlockChecker(words[0], words[1], words[2], words[3]);
	}

	private static FlagshipModulesFlagShip hull(FlagshipModuleFlagShipType t) {
		// Gives null for NotDefined, since the first test proves that type has no entry.
		return FlagshipModulesFlagShip.modules.get(t);
	}

	/** The drydock looks up every slot of a loadout without a null check. */
	@Test
	public void everyTypeButNotDefinedHasAnEntry() {
		for (FlagshipModuleFlagShipType t : FlagshipModuleFlagShipType.values()) {
			// The expected value is a boolean that is true for every type except NotDefined, so
			// this also fails if NotDefined gets an entry; the message names the type that broke
			// the rule.
			assertEquals(t.toString(), t != FlagshipModuleFlagShipType.NotDefined, FlagshipModulesFlagShip.modules.containsKey(t));
		}
		for (FlagshipModuleTurrentType t : FlagshipModuleTurrentType.values()) {
			assertEquals(t.toString(), t != FlagshipModuleTurrentType.NotDefined, FlagshipModulesTurrent.modules.containsKey(t));
		}
		for (FlagshipModuleSubsystemType t : FlagshipModuleSubsystemType.values()) {
			assertEquals(t.toString(), t != FlagshipModuleSubsystemType.NotDefined, FlagshipModulesSubsystem.modules.containsKey(t));
		}
	}

	@Test
	public void researchGates() {
		assertTrue(hull(FlagshipModuleFlagShipType.HonorClass).meetsResearch(NOTHING));
		assertTrue(hull(FlagshipModuleFlagShipType.KilljoyClass).meetsResearch(only(ResearchType.FLAGSHIP_STRUCTURE1)));
		// DestroyerClass is refused with only the first structure research, so it needs at least
		// one other bit.
		assertFalse(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsResearch(only(ResearchType.FLAGSHIP_STRUCTURE1)));
		// The requirement comes back as a display sentence ending in a full stop, not as an enum
		// name.
		assertEquals("Basic Assault Frigates.", hull(FlagshipModuleFlagShipType.KilljoyClass).getRequiredResearch());

		assertTrue(FlagshipModulesTurrent.modules.get(FlagshipModuleTurrentType.BlasterMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_GUNNERY1)));
		// Gunnery 1 is enough for BlasterMk1 but not for BeamMk1.
		assertFalse(FlagshipModulesTurrent.modules.get(FlagshipModuleTurrentType.BeamMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_GUNNERY1)));

		assertTrue(FlagshipModulesSubsystem.modules.get(FlagshipModuleSubsystemType.DroneMk1).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_DRONE1)));
		assertFalse(FlagshipModulesSubsystem.modules.get(FlagshipModuleSubsystemType.DroneMk2).meetsResearch(only(ResearchType.FLAGSHIP_TURRENT_DRONE1)));
	}

	/** A faction hull needs Proven standing with its own team; the first two hulls need none. */
	@Test
	public void reputationGates() {
		// 501 is accepted and 500 is refused below, so Proven standing starts above 500 points.
		FactionReputation[] provenDestroyers = { new FactionReputation(EmbersolTeam.Destroyers, 501),
				new FactionReputation(EmbersolTeam.Starfall, 0) };
		FactionReputation[] reliableDestroyers = { new FactionReputation(EmbersolTeam.Destroyers, 500),
				new FactionReputation(EmbersolTeam.Starfall, 2000) };
		assertTrue(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsReputation(provenDestroyers));
		assertFalse(hull(FlagshipModuleFlagShipType.DestroyerClass).meetsReputation(reliableDestroyers));
		// StarfallClass is refused when Starfall has 0 and accepted when it has 2000, so the gate
		// reads its own team's entry, not the best standing in the array.
		assertFalse(hull(FlagshipModuleFlagShipType.StarfallClass).meetsReputation(provenDestroyers));
		assertTrue(hull(FlagshipModuleFlagShipType.StarfallClass).meetsReputation(reliableDestroyers));
		// A null array refuses a faction hull but is accepted by HonorClass, so hulls without a
		// reputation gate never read the array.
		assertFalse(hull(FlagshipModuleFlagShipType.DevastatorClass).meetsReputation(null));
		assertTrue(hull(FlagshipModuleFlagShipType.HonorClass).meetsReputation(null));
		// KilljoyClass passes with Destroyers at only 500, showing the second hull has no
		// reputation gate either.
		assertTrue(hull(FlagshipModuleFlagShipType.KilljoyClass).meetsReputation(reliableDestroyers));
		assertEquals("Proven Destroyers.", hull(FlagshipModuleFlagShipType.DestroyerClass).getRequiredReputation());
	}
}
