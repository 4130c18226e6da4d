/*
 * Rate-limits an action with random gaps: update counts the timer down to zero, and tryFire
 * succeeds only at zero and then rearms it with a random delay.
 */
package velrania.utility;

import java.util.Random;

public class RandomCooldown{
	private Random random;
	private float minDelay;
	private float maxDelay;
	/**
	 * Starts at 0, so the first tryFire succeeds before any update.
	 */
	private float timer;
	
	// A timer that randomely resets between minDelay and maxDelay
	public RandomCooldown(float minDelay, float maxDelay){
		random = new Random();
		this.minDelay = minDelay;
		this.maxDelay = maxDelay;
	}
	
	public void update(float deltaTime){
		timer -= deltaTime;
		if(timer < 0){
			// Clamping to exactly 0 matters because tryFire tests equality with zero.
			timer = 0;
		}
	}
	
	public boolean tryFire(){
		boolean retv = false;
		if(timer == 0){
			// The new wait lies in [minDelay, maxDelay).
			timer = randomBetween(minDelay, maxDelay);
			retv = true;
		}
		return retv;
	}
	
    private float randomBetween(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
