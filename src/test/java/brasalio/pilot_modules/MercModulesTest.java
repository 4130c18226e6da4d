/*
 * Checks the pilot fighter bay catalogues for ships, primary weapons and alternate weapons. In
 * each of the three maps exactly one starter entry needs no research and costs nothing, and every
 * entry is satisfied once all research is unlocked. The second test checks faction reputation
 * gates with a fixed set of standings and tech-value thresholds through isTechAvailable. Both
 * tests only read the static modulesByType maps.
 */
package brasalio.pilot_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasalio.game_logic.FactionReputation;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.research.ResearchUnlockChecker;

/**
 * The fighter bay rules: research, reputation and rank gates and starter costs.
 */
public class MercModulesTest {

	/**
	 * All words are zero, so no research bit is set.
	 */
	private static final ResearchUnlockChecker NOTHING = new ResearchUnlockChecker(0, 0, 0, 0);
	/**
	 * -1 in two's complement has all 32 bits set, so all four words unlock every research.
	 */
	private static final ResearchUnlockChecker EVERYTHING = new ResearchUnlockChecker(-1, -1, -1, -1);

	@Test
	public void researchGatesAndFreeStarters() {
		for (MercModulesShip.MercModuleShipType t : MercModulesShip.modulesByType.keySet()) {
			MercModulesShip m = MercModulesShip.modulesByType.get(t);
			// Both sides are booleans, so this requires that Valkyrie, and only Valkyrie, passes
			// with no research.
			assertEquals(t.toString(), t == MercModulesShip.MercModuleShipType.Valkyrie, m.hasResearch(NOTHING));
			// The same equality ties zero cost to the starter: no other ship may be free, and
			// Valkyrie must be.
			assertEquals(t.toString(), t == MercModulesShip.MercModuleShipType.Valkyrie, m.getCost() == 0);
			assertTrue(m.hasResearch(EVERYTHING));
		}
		for (MercModulesPrimaryWeapon.MercModulePrimaryWeaponType t : MercModulesPrimaryWeapon.modulesByType.keySet()) {
			MercModulesPrimaryWeapon m = MercModulesPrimaryWeapon.modulesByType.get(t);
			assertEquals(t.toString(), t == MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1, m.hasResearch(NOTHING));
			assertEquals(t.toString(), t == MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1, m.getCost() == 0);
			assertTrue(m.hasResearch(EVERYTHING));
		}
		for (MercModulesAltWeapon.MercModuleAltWeaponType t : MercModulesAltWeapon.modulesByType.keySet()) {
			MercModulesAltWeapon m = MercModulesAltWeapon.modulesByType.get(t);
			assertEquals(t.toString(), t == MercModulesAltWeapon.MercModuleAltWeaponType.None, m.hasResearch(NOTHING));
			assertEquals(t.toString(), t == MercModulesAltWeapon.MercModuleAltWeaponType.None, m.getCost() == 0);
			assertTrue(m.hasResearch(EVERYTHING));
		}
		// Fury needs the first ship research, which sits at bit 1.
		assertTrue(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Fury).hasResearch(new ResearchUnlockChecker(2, 0, 0, 0)));
		// Bit 1 alone is enough for Fury but not for DestroyerFighter, which needs more research.
		assertFalse(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.DestroyerFighter).hasResearch(new ResearchUnlockChecker(2, 0, 0, 0)));
	}

	@Test
	public void reputationAndRankGates() {
		// The standings are Destroyers 501 (just above 500), Starfall 500 (the top of its band)
		// and Devastators 101 (just above 100).
		FactionReputation[] reps = { new FactionReputation(EmbersolTeam.Destroyers, 501),
				new FactionReputation(EmbersolTeam.Starfall, 500), new FactionReputation(EmbersolTeam.Devastators, 101) };
		assertTrue(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.DestroyerFighter).meetsReputation(reps));
		// StarfallFighter is refused at exactly 500, so its gate needs more than 500 Starfall
		// points.
		assertFalse(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.StarfallFighter).meetsReputation(reps));
		// A null reputation array refuses the faction fighter but is accepted by the starter
		// Valkyrie.
		assertFalse(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.DevastatorFighter).meetsReputation(null));
		assertTrue(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Valkyrie).meetsReputation(null));
		// The reputation gate applies to alternate weapons too, and this mine passes with the same
		// standings.
		assertTrue(MercModulesAltWeapon.modulesByType.get(MercModulesAltWeapon.MercModuleAltWeaponType.MineMk1_3Ammo).meetsReputation(reps));
		// Starfall at 100 alone does not unlock these missiles.
		assertFalse(MercModulesAltWeapon.modulesByType.get(MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_3Ammo).meetsReputation(
				new FactionReputation[] { new FactionReputation(EmbersolTeam.Starfall, 100) }));

		MercModulesShip fury = MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Fury);
		// Fury is refused at 200 and accepted at 201, so its threshold is strictly above 200.
		assertFalse(fury.isTechAvailable(200));
		assertTrue(fury.isTechAvailable(201));
		assertTrue(MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Valkyrie).isTechAvailable(0));
		// The nuke is still locked at a tech value of 500.
		assertFalse(MercModulesAltWeapon.modulesByType.get(MercModulesAltWeapon.MercModuleAltWeaponType.NukeMk1_3Ammo).isTechAvailable(500));
	}
}
