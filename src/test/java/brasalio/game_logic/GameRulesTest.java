/*
 * Checks the shared game rules behind the station menus: findBestAvailable picks the highest
 * unlocked tier of one research category, the research code enums map to and from their byte
 * codes, and the tech-level and reputation bands agree with their own bounds. The helper unlocked
 * sets one bit per given research type in four 32-bit words, using the same ordinal layout the
 * other tests use. Each band test checks both bounds of every level and the first value past the
 * upper bound, so a gap or overlap between neighbouring bands fails.
 */
package brasalio.game_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import brasalio.game_logic.FactionReputation.ReputationLevel;
import brasalio.game_logic.Research.RequestResearchType;
import brasalio.game_logic.Research.ResearchType;
import brasalio.game_logic.TechLevels.TechLevel;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.research.ResearchUnlockChecker;

/**
 * Research tiers and costs, tech-level bands and reputation bands, as the station menus use them.
 */
public class GameRulesTest {

	private static ResearchUnlockChecker unlocked(ResearchType... types) {
		int[] words = new int[4];
		for (ResearchType t : types) {
			// OR keeps earlier bits, so several types in the same word combine; for example
			// ordinals 1 and 2 give words[0] = 6.
			words[t.ordinal() / 32] |= 1 << (t.ordinal() % 32);
		}
		return new ResearchUnlockChecker(words[0], words[1], words[2], words[3]);
	}

	/** The research panel shows the best unlocked tier of a category, or none. */
	@Test
	public void bestAvailableFollowsTheUnlockedBits() {
		RequestResearchType ships = RequestResearchType.Pilot_Ship_Structure;
		// With no arguments every word is zero, so no tier is available and the result is null.
		assertNull(Research.findBestAvailable(unlocked(), ships));
		// A bit from another category does not count toward this one.
		assertNull(Research.findBestAvailable(unlocked(ResearchType.FLAGSHIP_STRUCTURE1), ships));
		assertSame(ResearchType.PILOT_SHIP_STRUCTURE1,
				Research.findBestAvailable(unlocked(ResearchType.PILOT_SHIP_STRUCTURE1), ships).getType());
		assertSame(ResearchType.PILOT_SHIP_STRUCTURE2, Research.findBestAvailable(
				unlocked(ResearchType.PILOT_SHIP_STRUCTURE1, ResearchType.PILOT_SHIP_STRUCTURE2), ships).getType());
		// -1 has all 32 bits set, so every research is unlocked and the answer is the top tier of
		// the drone category, Drone2.
		assertSame(ResearchType.FLAGSHIP_TURRENT_DRONE2, Research.findBestAvailable(
				new ResearchUnlockChecker(-1, -1, -1, -1), RequestResearchType.Flagship_Turrent_Drone).getType());
	}

	@Test
	public void researchCodesRoundTrip() {
		for (ResearchType t : ResearchType.values()) {
			assertSame(t, ResearchType.fromCode(t.code()));
		}
		for (RequestResearchType t : RequestResearchType.values()) {
			assertSame(t, RequestResearchType.fromCode(t.code()));
		}
		// The count of constants as a byte, and -1 below it, both decode to the NotDefined value
		// instead of throwing.
		assertSame(ResearchType.NotDefined, ResearchType.fromCode((byte) ResearchType.values().length));
		assertSame(RequestResearchType.Not_Defined, RequestResearchType.fromCode((byte) RequestResearchType.values().length));
		assertSame(ResearchType.NotDefined, ResearchType.fromCode((byte) -1));
	}

	/** Pilot ranks: the XP bar reads the band of levelFor between lowerBound and upperBound. */
	@Test
	public void techLevelBandsMatchTheirBounds() {
		for (TechLevel level : TechLevel.values()) {
			if (level == TechLevel.NotDefined) {
				continue;
			}
			assertSame(level, TechLevels.levelFor(level.lowerBound()));
			assertSame(level, TechLevels.levelFor(level.upperBound()));
			// The value one past a level's upper bound must fall in another band or in NotDefined.
			assertFalse(level == TechLevels.levelFor(level.upperBound() + 1));
		}
		// LevelThree's upper bound is the highest tech value, so it is the top band, and one past
		// it gives NotDefined.
		assertEquals(TechLevel.LevelThree.upperBound(), TechLevels.maxTechValue());
		assertSame(TechLevel.NotDefined, TechLevels.levelFor(-1));
		assertSame(TechLevel.NotDefined, TechLevels.levelFor(TechLevels.maxTechValue() + 1));
	}

	/** Reputation bars and faction gates: points map to the same band both ways. */
	@Test
	public void reputationBandsMatchTheirBounds() {
		for (ReputationLevel level : ReputationLevel.values()) {
			if (level == ReputationLevel.NotDefined) {
				continue;
			}
			assertSame(level, FactionReputation.levelFor(level.lowerBound()));
			assertSame(level, FactionReputation.levelFor(level.upperBound()));
			assertFalse(level == FactionReputation.levelFor(level.upperBound() + 1));
			// Building a reputation from a level must report that same level.
			assertSame(level, new FactionReputation(EmbersolTeam.Starfall, level).getLevel());
		}
		// The points sit on both sides of each band edge (100/101, 500/501, 1000/1001, 2000/2001),
		// so the points constructor must use the same edges as levelFor.
		for (int points : new int[] { -1, 0, 100, 101, 500, 501, 1000, 1001, 2000, 2001 }) {
			assertSame(FactionReputation.levelFor(points), new FactionReputation(EmbersolTeam.UN, points).getLevel());
		}
		// 2001 is above the top band and -1 is below the bottom band, so both give NotDefined.
		assertSame(ReputationLevel.NotDefined, FactionReputation.levelFor(2001));
		assertSame(ReputationLevel.NotDefined, FactionReputation.levelFor(-1));
	}
}
