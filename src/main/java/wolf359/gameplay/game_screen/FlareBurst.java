/*
 * Emits flare particles around a followed position in stages that open over time. After start,
 * each update copies the new position and counts the timer down from 5. As the timer passes 4.5,
 * 4.0, 3.5 and 3.0, more burst timers are updated and polled, and the later stages cast flares
 * farther out. Only stop ends the sequence, so once all six stages are open they keep firing.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.utility.RandomCooldown;

public class FlareBurst {
	private Vector2 position;
	private GameScreen context;
	private RandomCooldown burst1Timer;
	private RandomCooldown burst2Timer;
	private RandomCooldown burst3Timer;
	private RandomCooldown burst4Timer;
	private RandomCooldown burst5Timer;
	private RandomCooldown burst6Timer;
	private float timer = 5.0f;
	private boolean active = false;
	
	public FlareBurst(GameScreen inContext) {
		position = new Vector2();
		context = inContext;
		burst1Timer = new RandomCooldown(0.5f, 1.5f);
		burst2Timer = new RandomCooldown(0.5f, 1.2f);
		burst3Timer = new RandomCooldown(0.5f, 1.0f);
		burst4Timer = new RandomCooldown(0.3f, 0.8f);
		burst5Timer = new RandomCooldown(0.1f, 0.5f);
		burst6Timer = new RandomCooldown(0.1f, 0.5f);
	}
	
	public void update(float delta, Vector2 newPosition) {
		if (active) {
			position.x = newPosition.x;
			position.y = newPosition.y;
			timer -= delta;
			// start sets the timer to 5 and the first update subtracts delta before this check, so
			// the first two stages run from the first frame.
			if (timer <= 5) {
				burst1Timer.update(delta);
				if (burst1Timer.tryFire()) {
					spawnFlare(2.0f);
				}
				burst2Timer.update(delta);
				if (burst2Timer.tryFire()) {
					spawnFlare(3.0f);
				}
			}
			if (timer < 4.5f) {
				burst3Timer.update(delta);
				if (burst3Timer.tryFire()) {
					spawnFlare(4.0f);
				}
			}
			if (timer < 4.0f) {
				burst4Timer.update(delta);
				if (burst4Timer.tryFire()) {
					spawnFlare(5.0f);
				}
			}
			if (timer < 3.5f) {
				burst5Timer.update(delta);
				if (burst5Timer.tryFire()) {
					spawnFlare(8.0f);
				}
			}
			if (timer < 3.0f) {
				burst6Timer.update(delta);
				if (burst6Timer.tryFire()) {
					spawnFlare(10.0f);
				}
			}
		}
	}
	
	/**
	 * Only the stage timer is reset; the six burst timers keep the state they had, and the
	 * position changes only on the next update.
	 */
	public void start() {
		timer = 5.0f;
		active = true;
	}

	public void stop() {
		active = false;
	}
	
	/**
	 * castDistance is passed as the last argument of randomOffsetFrom, so later stages pass larger
	 * values.
	 */
	private void spawnFlare(float castDistance) {
		Vector2 pos = context.particles.randomOffsetFrom(position, 0.0f, castDistance);
		context.particles.emitEffect(ParticleEffect.ParticleType.Flare, pos, Vector2.Zero, Vector2.Zero, 0.0f, 1.0f, 8.0f, 
				0.05f, 0.1f, 0.05f, 0.0f, 0.0f, 0.0f, Color.WHITE, Color.WHITE, 1.0f);
	}

}
