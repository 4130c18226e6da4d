package brasalio.research;

import brasalio.game_logic.Research;

/**
 * The unlocked research of a settlement as four 32-bit words, one bit per ResearchType ordinal.
 */
public class ResearchUnlockChecker {

	private int first;
	private int second;
	private int third;
	private int fourth;

	public ResearchUnlockChecker(final int first, final int second, final int third, final int fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public int getThird() {
		return third;
	}

	public int getFourth() {
		return fourth;
	}

	/**
	 * Ordinals 0 to 31 are bits of first, 32 to 63 of second, and so on.
	 */
	public boolean isUnlocked(final Research.ResearchType type) {
		final int index = type.ordinal();
		final int word = index < 32 ? first : index < 64 ? second : index < 96 ? third : fourth;
		return ((word >>> (index % 32)) & 1) != 0;
	}
}
