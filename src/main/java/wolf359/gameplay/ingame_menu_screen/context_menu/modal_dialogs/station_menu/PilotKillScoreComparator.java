/*
 * Orders pilot records by kill score, highest first, for sorting the leaderboard list; compare
 * casts both objects to PilotRecord and delegates to compareKillScores.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import java.util.Comparator;

import brasalio.tachyon_objects.PilotRecord;

/**
 * simple comparator used to compare kill scores of pilots, sorts in descending
 * order
 */
class PilotKillScoreComparator implements Comparator {
	final PilotLeaderboardPanel owner;

	PilotKillScoreComparator(final PilotLeaderboardPanel panel) {

		owner = panel;

	}

	@Override
	public int compare(final Object o1, final Object o2) {

		return compareKillScores((PilotRecord) o1, (PilotRecord) o2);
	}

	public int compareKillScores(PilotRecord a, PilotRecord b) {
		// Reading b's score as the left operand reverses the natural order: for a=5 and b=3,
		// compareInts(3, 5) returns -1, so a sorts first.
		int left = b.getKillScore();
		int right = a.getKillScore();
		return compareInts(left, right);
	}

	public int compareInts(final int x, final int y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

}
