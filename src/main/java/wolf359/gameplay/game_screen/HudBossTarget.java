/*
 * Declares queries for a target's link state, name, label, flagship and friendly flags, and shield
 * fraction.
 */
package wolf359.gameplay.game_screen;

public interface HudBossTarget {

	
	boolean isLinked();
	String getName();
	boolean isFlagship();
	boolean isFriendly();
	float getShieldFraction();
	String getLabel();
	

}
