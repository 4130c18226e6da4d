/*
 * Maps an xp value to one of three tech levels using the bands 0–200, 201–500 and 501–1000, with
 * anything else read as NotDefined. TechLevel gives each level its bounds, display names and
 * credit and core prices. The bands in levelFor match the bounds methods, and maxTechValue equals
 * LevelThree's upper bound.
 */
package brasalio.game_logic;

public class TechLevels {

	public static TechLevel levelFor(final int xp) {
		return 
				xp >= 0 && xp <= 200  ? TechLevel.LevelOne : 
				xp > 200 && xp <= 500  ? TechLevel.LevelTwo : 
				xp > 500 && xp <= 1000 ? TechLevel.LevelThree : 
				TechLevel.NotDefined;
	}
	
	public static int maxTechValue() {
		return 1000;
	}
	
	public static enum TechLevel {
		NotDefined,
		LevelOne, 
		LevelTwo, 
		LevelThree;
		
		public byte code() { 
			return (byte)this.ordinal(); 
		}
		
		public static TechLevel fromCode(final byte code) {
			// The bound 4 equals the number of constants, and any code outside it gives
			// NotDefined.
			return (code < 0 || code >= 4) ? NotDefined : TechLevel.values()[code];
		}
		
		/**
		 * Each name array is indexed by ordinal, so its order must follow the constants.
		 */
		static String[] longNames = { "Unknown", "Tech Level: One", "Tech Level: Two", "Tech Level: Three" };
		static String[] shortNames = { "Unknown", "One", "Two", "Three" };
		static String[] shipNames = { "Unknown", "Scout", "Lancer", "Raider" };
		static String[] codeNames = { "Unknown", "Alpha", "Bravo", "Charlie" };
		
		@Override
		public String toString() {
			return longNames[this.ordinal()];
		}
		
		public String shipName() {
			return shipNames[this.ordinal()];
		}
		
		public int upperBound() {
			return 
					this == LevelOne ? 200 :
					this == LevelTwo ? 500 :
					this == LevelThree ? 1000 :
					0;
		}
		public int lowerBound() {
			return 
					this == LevelOne ? 0 :
					this == LevelTwo ? 201 :
					this == LevelThree ? 501 :
					0;
		}
		public int creditCost() {
			// NotDefined reaches the else branch, prints an error line and costs 0; coreCost does
			// the same.
			int cost = 0;
					if (this == LevelOne) {
						cost = 50000;
					} else if (this == LevelTwo) {
						cost = 100000;						
					} else if (this == LevelThree) {
						cost = 1000000;						
					} else {
						System.out.println("ERROR: level not handled: " + this);			
					}
					
			return cost;
		}
		
		public int coreCost() {
			int cost = 0;
					if (this == LevelOne) {
						cost = 500;
					} else if (this == LevelTwo) {
						cost = 1000;						
					} else if (this == LevelThree) {
						cost = 2000;						
					} else {
						System.out.println("ERROR: level not handled: " + this);			
					}
					
			return cost;
		}
	}
}
