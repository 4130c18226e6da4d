/*
 * Plays a short glowing spark at a given position, either an animated burst or a bar-and-sphere
 * pair. showAt places and reveals the sprites. Each updateEffect then grows their size toward the
 * target and ramps a glow scale up and back down over one second. After that, reset hides
 * everything and clears the state.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.AnimatedSprite;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

public class ShipSpark {
	private AnimatedSprite burstEffect;
	private Sprite barEffect;
	private Sprite sphereEffect;
	private float expAmount = 0.0f;
	private float glow = 0.0f;
	private boolean active = false;
	private float targetExp = 12;
	private float fadeInTime = 0.2f;
	private float fadeOutTime = 0.20f;
	private float fadeOutThreshold = 0.50f;
	private float maxTimer = 1.0f;
	/**
	 * Counts down from maxTimer while active; only reset puts it back, so showing again during an
	 * effect continues the current countdown.
	 */
	private float timer = maxTimer;
	
	boolean sphereMode = false;
	
	public ShipSpark(GraphicsEngine inGraphics) {
		String[] frameNames = { "exp1", "exp2", "exp3", "exp4", "exp5", "exp6",
								"exp7", "exp8", "exp9", "exp10", "exp11", "exp12", 
								"exp13", "exp14", "exp15", "exp16"};
		burstEffect = new AnimatedSprite(inGraphics, frameNames, true, GraphicsEngine.BlendType.BlackBackgroundAdditive, 16);
		burstEffect.addAnimation("main", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }, 0.05f, false);
		// Sizes start at 0 and grow in updateEffect.
		burstEffect.setSize(expAmount, expAmount);
		burstEffect.setVisible(false);
		barEffect = new Sprite(inGraphics, "expbar", true, GraphicsEngine.BlendType.BlackBackgroundAdditive, 16);
		barEffect.setSize(expAmount, expAmount);
		barEffect.setVisible(false);
		sphereEffect = new Sprite(inGraphics, "expsphere", true, GraphicsEngine.BlendType.BlackBackgroundAdditive, 16);
		sphereEffect.setSize(expAmount, expAmount);
		sphereEffect.setVisible(false);
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Calls destroy on all three sprites; reset is the method that only hides them.
	 */
	public void hide() {
		burstEffect.destroy();
		barEffect.destroy();
		sphereEffect.destroy();
	}
	
	public void show(boolean isSphere, Vector2 posVec, float inTargetExp) {
		showAt(isSphere, posVec, inTargetExp, 0);
	}
	
	public void showAt(boolean isSphere, Vector2 posVec, float inTargetExp, float rotation) {
		targetExp = inTargetExp;
		if (isSphere) {
			barEffect.jumpTo(posVec.x, posVec.y, 0.0f);
			barEffect.setVisible(true);
			sphereEffect.jumpTo(posVec.x, posVec.y, 0.0f);
			sphereEffect.setVisible(true);
		} else {
			burstEffect.setRotation(rotation);
			burstEffect.jumpTo(posVec.x, posVec.y, 0);
			burstEffect.playAnimation("main");
			burstEffect.stopAnimation();
			burstEffect.setVisible(true);
		}
		sphereMode = isSphere;
		active = true;
	}
	
	public void updateEffect(float timeDelta) {
		if (active) {
			timer -= timeDelta;
			if (timer < 0) {
				reset();
			}
			if (expAmount < targetExp) {
				// Grows linearly to the target over fadeInTime: a target of 12 grows at 60 units
				// per second and reaches full size after 0.2 s.
				expAmount += (targetExp / fadeInTime) * timeDelta;
				if (expAmount >= targetExp) {
					expAmount = targetExp;
				}
			}
			// Glow rises at 5 per second during the first 0.2 s and holds while the timer is
			// between 0.8 and 0.5. It then falls at 2 per second, reaching 0 about when the timer
			// runs out.
			if (timer > maxTimer - fadeOutTime) {
				if (glow < 1.0f) {
					glow += (1.0f / fadeOutTime) * timeDelta;
					if (glow >= 1.0f) {
						glow = 1.0f;
					}
				}
			} else if (timer < fadeOutThreshold) {
				if (glow > 0.0f) {
					glow -= (1.0f / fadeOutThreshold) * timeDelta;
					if (glow < 0.0f) {
						glow = 0.0f;
					}
				}
			}
			// Sphere mode draws the bar at three times and the sphere at five times the base size,
			// with the bar at one eighth of the glow.
			if (sphereMode) {
				barEffect.setSize(expAmount * 3, expAmount * 3);
				barEffect.setScale(glow / 8);
				sphereEffect.setSize(expAmount * 5, expAmount * 5);
				sphereEffect.setScale(glow);
			} else {
				burstEffect.setSize(expAmount, expAmount);
				burstEffect.setScale(glow);
			}
		}
	}
	
	/**
	 * Puts every value back to its start and hides all three sprites, ready for the next show.
	 */
	void reset() {
		expAmount = 0.0f;
		glow = 0.0f;
		timer = maxTimer;
		burstEffect.setVisible(false);
		barEffect.setVisible(false);
		sphereEffect.setVisible(false);
		active = false;
	}

}
