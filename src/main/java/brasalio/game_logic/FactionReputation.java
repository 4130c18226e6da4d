/*
 * Tracks a team's reputation points and turns them into one of five ordered levels using fixed
 * bands: 0–100, 101–500, 501–1000 and 1001–2000, with anything else read as NotDefined. The
 * instance getLevel and the static levelFor apply the same bands, and ReputationLevel carries the
 * matching bounds.
 */
package brasalio.game_logic;

import brasalio.protocol.ProtocolTachyon.EmbersolTeam;

public class FactionReputation {

	private EmbersolTeam team;
	private int points;
	
	public FactionReputation(final EmbersolTeam team, final int points) {
		this.team = team;
		this.points = points;
	}	
	public FactionReputation(final EmbersolTeam team, final ReputationLevel rep) {
		this.team = team;
		// Adding one to the lower bound keeps the points inside that band, so getLevel gives back
		// rep; Reliable stores 102. NotDefined stores 1, which getLevel reports as Tolerated.
		this.points = rep.lowerBound()+1;
	}	
	public EmbersolTeam getTeam() {
		return team;
	}
	public ReputationLevel getLevel() { 
		// Negative points or more than 2000 fall through to NotDefined, so 2500 gives NotDefined.
		return 
				points >= 0 && points <= 100  ? ReputationLevel.Tolerated : 
				points >  100 && points <= 500  ? ReputationLevel.Reliable : 
				points >  500 && points <= 1000 ? ReputationLevel.Proven : 
				points > 1000 && points <= 2000 ? ReputationLevel.Trusted : 
				ReputationLevel.NotDefined;
	}
	
	public static ReputationLevel levelFor(final int points) {
		return 
				points >= 0 && points <= 100  ? ReputationLevel.Tolerated   : 
				points > 100 && points <= 500  ? ReputationLevel.Reliable    : 
				points > 500 && points <= 1000 ? ReputationLevel.Proven      : 
				points > 1000 && points <= 2000 ? ReputationLevel.Trusted     : 
				ReputationLevel.NotDefined;
	}
	
	public static enum ReputationLevel {
		NotDefined,
		Tolerated,
		Reliable,
		Proven,
		Trusted;
		
		public byte code() { 
			// The byte code is the ordinal, so reordering the constants changes every code.
			return (byte)this.ordinal(); 
		}
				
		public int upperBound() {
			return 
					this == Tolerated ? 100 :
					this == Reliable ? 500 :
					this == Proven ? 1000 :
					this == Trusted ? 2000 :
					0;
		}
		public int lowerBound() {
			return 
					this == Tolerated ? 0 :
					this == Reliable ? 101 :
					this == Proven ? 501 :
					this == Trusted ? 1001 :
					0;
		}
	}
}
