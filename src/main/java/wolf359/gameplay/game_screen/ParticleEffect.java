/*
 * Animates one sprite-based particle through a fade-in, alive and fade-out life, moving it with
 * acceleration, gravity and drag while changing its size, rotation and tint. A particle is built
 * once per type, hidden and Dead. spawn and spawnWithGravity both pass into initParticle, which
 * resets every per-life field and shows the sprites. update must then be called each frame to
 * advance the state and push position, scale, rotation, size and tint to the sprites. Flare
 * particles pair a white core sprite with a tinted glow sprite; every other type uses a single
 * tinted sprite.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

public class ParticleEffect
{
	/**
	 * Life phases, visited by update in the order FadingIn, Alive, FadingOut, Dead; update does
	 * nothing for a Dead particle.
	 */
	enum ParticleStatus
	{
		Dead,
		FadingIn,
		Alive,
		FadingOut
	}
	
	enum ParticleType
	{
		Flare,
		Flash,
		Fog,
		WarpIn,
		WarpOut
	}
	
	ParticleStatus status;
	Vector3 position;
	Vector3 velocity;
	Vector3 acceleration;
	float drag;
	/**
	 * Time left in the current phase; it is reloaded with the next phase's duration at each
	 * transition.
	 */
	float timer;
	float fadeInTime;
	float fadeOutTime;
	float aliveTime;
	float totalLife;
	/**
	 * Fade factor from 0 to 1, multiplied by intensity and passed to the sprites' setScale each
	 * frame.
	 */
	float alpha;
	float intensity;
	
	float startRotation;
	float rotation;
	float angularVelocity;
	float angularDrag;
	
	float startScale;
	float endScale;
	float scale;
	
	float gravity;
	
	Color color;
	/**
	 * End colour minus start colour, spread evenly over the whole life so the tint arrives at the
	 * end colour as the particle dies.
	 */
	Color colorDelta;
		
	Sprite sprite;
	Sprite glowSprite;
	
	Random random;
	
	public ParticleEffect (GraphicsEngine engine, ParticleType type)
	{
		// Starts Dead and hidden so the object can wait until it is spawned.
		status = ParticleStatus.Dead;
		colorDelta = new Color (0, 0, 0, 0);
		color = new Color (0, 0, 0, 0);
		
		position = new Vector3 ();
		velocity = new Vector3 ();
		
		if (type == ParticleType.Flare)
		{
			sprite = new Sprite (engine, "flare", true, BlendType.BlackBackgroundAdditive, 16);
			glowSprite = new Sprite (engine, "flare", true, BlendType.BlackBackgroundAdditive, 16);
		}
		else if (type == ParticleType.Flash)
		{
			sprite = new Sprite (engine, "flash", true, BlendType.BlackBackgroundAdditive, 16);
		}
		else if (type == ParticleType.Fog)
		{
			random = new Random ();
			int rand = random.nextInt (3);
			
			
			if (rand == 0)
			{
				sprite = new Sprite (engine, "fog", true, BlendType.BlackBackgroundAdditive, 16);
			}
			else if (rand == 1)
			{
				sprite = new Sprite (engine, "fog", true, BlendType.BlackBackgroundAdditive, 16);
			}
			else if (rand == 2)
			{
				sprite = new Sprite (engine, "fog", true, BlendType.BlackBackgroundAdditive, 16);
			}
			else
			{
				sprite = new Sprite (engine, "fog", true, BlendType.BlackBackgroundAdditive, 16);
			}
		}
		else if (type == ParticleType.WarpIn)
		{
			sprite = new Sprite (engine, "warpflash", true, BlendType.BlackBackgroundAdditive, 16);
		}
		else if (type == ParticleType.WarpOut)
		{
			sprite = new Sprite (engine, "warpflash2", true, BlendType.BlackBackgroundAdditive, 16);
		}
			
		
		// Sprites stay hidden until initParticle shows them.
		sprite.setVisible (false);
		
		if (glowSprite != null)
		{
			glowSprite.setVisible (false);
		}
	}
	
	void destroy ()
	{
		sprite.destroy ();
		
		if (glowSprite != null)
		{
			glowSprite.destroy ();
		}
	}
	
	void kill ()
	{
		// Only hides the particle; the sprites are kept, so the same object can be spawned again.
		status = ParticleStatus.Dead;
		
		sprite.setVisible (false);
		
		if (glowSprite != null)
		{
			glowSprite.setVisible (false);
		}
	}
	
	
	void spawn (Vector2 position, Vector2 velocity, Vector2 acceleration, float drag, float startSize, float endSize, float fadeInTime, float aliveTime, float fadeOutTime,
			float startRotation, float angularVelocity, float angularDrag, Color startColor, Color endColor, float intensity)
	{
		// Lifts the 2D inputs to z = 0; this method differs from spawnWithGravity only in passing
		// a gravity of 0.
		Vector3 posVec = new Vector3 (position.x, position.y, 0);
		Vector3 velVec = new Vector3 (velocity.x, velocity.y, 0);
		Vector3 accVec = new Vector3 (acceleration.x, acceleration.y, 0);
		
		initParticle (posVec, velVec, accVec, drag, startSize, endSize, fadeInTime, aliveTime, fadeOutTime, startRotation, angularVelocity, angularDrag, startColor, endColor, intensity, 0);
	}
	
	void spawnWithGravity (Vector2 position, Vector2 velocity, Vector2 acceleration, float drag, float startSize, float endSize, float fadeInTime, float aliveTime, float fadeOutTime,
			float startRotation, float angularVelocity, float angularDrag, Color startColor, Color endColor, float intensity, float gravity)
	{
		Vector3 posVec = new Vector3 (position.x, position.y, 0);
		Vector3 velVec = new Vector3 (velocity.x, velocity.y, 0);
		Vector3 accVec = new Vector3 (acceleration.x, acceleration.y, 0);
		
		initParticle (posVec, velVec, accVec, drag, startSize, endSize, fadeInTime, aliveTime, fadeOutTime, startRotation, angularVelocity, angularDrag, startColor, endColor, intensity, gravity);
	}
	
	private void initParticle (Vector3 position, Vector3 velocity, Vector3 acceleration, float drag, float startSize, float endSize, float fadeInTime, float aliveTime, float fadeOutTime,
			float startRotation, float angularVelocity, float angularDrag, Color startColor, Color endColor, float intensity, float gravity)
	{
		// Copies, so the caller can reuse its vectors without moving the particle.
		this.position = position.cpy ();
		this.velocity = velocity.cpy ();
		
		this.acceleration = acceleration.cpy ();
		// Gravity is added into the first frame's acceleration. update later resets acceleration
		// to (0, gravity, 0), so the caller's acceleration acts only during the first update.
		this.acceleration.y += gravity;
		
		this.drag = drag;
		this.fadeInTime = fadeInTime;
		this.aliveTime = aliveTime;
		this.fadeOutTime = fadeOutTime;

		this.status = ParticleStatus.FadingIn;
		this.timer = fadeInTime;
		this.alpha = 0;
		this.intensity = intensity;
		
		this.scale = startSize;
		this.startScale = startSize;
		this.endScale = endSize;
		
		this.startRotation = startRotation;
		this.angularVelocity = angularVelocity;
		this.angularDrag = angularDrag;
		this.rotation = startRotation;
		
		totalLife = fadeInTime + aliveTime + fadeOutTime;
		
		this.gravity = gravity;
		
		// With no fade-in, the particle starts fully opaque and Alive.
		if (fadeInTime <= 0)
		{
			alpha = 1;
			status = ParticleStatus.Alive;
		}
		
		sprite.jumpTo(this.position.x, this.position.y, this.position.z);
		sprite.setSize(scale, scale);
		sprite.setRotation(this.rotation);
		sprite.setVisible(true);
		// Scale carries the fade and starts at alpha, so a particle that fades in first appears at
		// zero scale.
		sprite.setScale (alpha);
		
		if (glowSprite != null)
		{
			glowSprite.jumpTo(this.position.x, this.position.y, 0);
			glowSprite.setSize(scale, scale);
			glowSprite.setRotation(this.rotation);
			glowSprite.setVisible(true);
			glowSprite.setScale (alpha);
		}
		
		colorDelta.a = endColor.a - startColor.a;
		colorDelta.b = endColor.b - startColor.b;
		colorDelta.g = endColor.g - startColor.g;
		colorDelta.r = endColor.r - startColor.r;
		
		color.a = startColor.a;
		color.b = startColor.b;
		color.g = startColor.g;
		color.r = startColor.r;
		
		// For a flare, the core stays white and the start colour goes to the glow.
		if (glowSprite != null)
		{
			sprite.setTint (Color.WHITE);
			glowSprite.setTint (startColor.a, startColor.b, startColor.g, startColor.r);
		}
		else
		{
			sprite.setTint(startColor.a, startColor.b, startColor.g, startColor.r);
		}
	}
	
	void update (float deltaTime)
	{
		// The phase blocks are separate ifs, not else-ifs. A transition therefore falls straight
		// into the next block, which subtracts this frame's deltaTime again from the fresh timer.
		if (status == ParticleStatus.FadingIn)
		{
			timer -= deltaTime;
			if (timer < 0)
			{
				timer = aliveTime;
				status = ParticleStatus.Alive;
				alpha = 1;
			}
			else
			{
				// With fadeInTime 0.5 and a first 0.1 step, timer drops to 0.4 and alpha is (0.5 -
				// 0.4) / 0.5 = 0.2.
				alpha = (fadeInTime - timer) / fadeInTime;
			}
		}
		
		if (status == ParticleStatus.Alive)
		{
			timer -= deltaTime;
			
			if (timer < 0)
			{
				timer = fadeOutTime;
				status = ParticleStatus.FadingOut;
			}
	
			alpha = 1;
		}

		if (status == ParticleStatus.FadingOut)
		{
			timer -= deltaTime;
			
			// When the fade-out time runs out, the particle becomes Dead and hidden, and the block
			// below is skipped.
			if (timer < 0)
			{
				sprite.setVisible(false);
				status = ParticleStatus.Dead;
				alpha = 0;
				sprite.setVisible(false);
				
				if (glowSprite != null)
				{
					glowSprite.setVisible (false);
				}
			}
			else
			{
				alpha = timer / fadeOutTime;
			}
		}
		
		if (status != ParticleStatus.Dead)
		{
			sprite.setScale(alpha * intensity);
			
			// Velocity is updated first, then position moves by the new velocity.
			velocity.x += (acceleration.x) * deltaTime;
			velocity.y += (acceleration.y) * deltaTime;
			velocity.z += acceleration.z * deltaTime;
			
			position.x += velocity.x * deltaTime;
			position.y += velocity.y * deltaTime;
			position.z += velocity.z * deltaTime;
			
			// Drag removes a share of the velocity in proportion to its size: velocity 10 with
			// drag 0.5 over 0.1 s loses 0.5, leaving 9.5.
			velocity.x -= (velocity.x * drag) * deltaTime;
			velocity.y -= (velocity.y * drag) * deltaTime;
			velocity.z -= (velocity.z * drag) * deltaTime;

			sprite.setPosition (position.x, position.y, position.z);
			
			if (glowSprite != null)
			{
				glowSprite.setScale (alpha * intensity);
				glowSprite.setPosition(position.x, position.y, position.z);
			}
						
			// Each channel moves by its delta times the fraction of the whole life that passed
			// this frame.
			color.a += colorDelta.a * (1 / (fadeInTime + aliveTime + fadeOutTime)) * deltaTime;
			color.b += colorDelta.b * (1 / (fadeInTime + aliveTime + fadeOutTime)) * deltaTime;
			color.g += colorDelta.g * (1 / (fadeInTime + aliveTime + fadeOutTime)) * deltaTime;
			color.r += colorDelta.r * (1 / (fadeInTime + aliveTime + fadeOutTime)) * deltaTime;
			
			if (glowSprite != null)
			{
				sprite.setTint (Color.WHITE);
				glowSprite.setTint (color.a, color.b, color.g, color.r);
			}
			else
			{
				sprite.setTint (color.a, color.b, color.g, color.r);
			}
			
			rotation += angularVelocity * deltaTime;
			angularVelocity -= (angularVelocity * angularDrag) * deltaTime;
	
			sprite.setRotation(rotation);
			
			if (glowSprite != null)
			{
				glowSprite.setRotation (rotation);
			}
			
			// Size grows linearly over the whole life: startSize 2, endSize 4 and totalLife 2 add
			// 1 per second. The guard skips growth when the life has zero length.
			if (totalLife != 0)
			{
				scale += ((endScale - startScale) / totalLife) * deltaTime;
			}
			
			if (glowSprite != null)
			{
				// A flare's core is drawn at 70% of the glow's size, so the tinted glow surrounds
				// it.
				sprite.setSize (0.7f * scale, 0.7f * scale);
				glowSprite.setSize (scale, scale);
			}
			else
			{
				sprite.setSize (scale, scale);
			}
			
			// Clears the first-frame acceleration set at spawn and keeps only gravity on y.
			acceleration.x = 0;
			acceleration.y = gravity;
			acceleration.z = 0;
		}
	}

}
