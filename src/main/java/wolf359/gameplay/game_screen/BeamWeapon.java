/*
 * Draws a continuous beam weapon from layered additive sprites and plays a looping stream sound
 * where the beam is blocked. pullTrigger requests a drawn frame. shoot keeps frames drawn through
 * a warmup window. update consumes the request: it lays the beam from a muzzle origin along the
 * heading and re-runs the collision test on a throttle. It then either stretches the beam to full
 * length with end caps or cuts it at the hit distance with a star, sparks and sound. A frame
 * without a request hides every sprite and stops the sound, so callers must request a frame every
 * frame to keep the beam visible.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import miretia.utility.ThresholdAccumulator;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Bullets.BulletType;

import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

public class BeamWeapon extends GunBase
{
	/**
	 * Per-frame draw request, set by pullTrigger or by the warmup in update. It is cleared at the
	 * end of each drawn frame and by release, so the beam stays visible only while something sets
	 * it again each frame.
	 */
	private boolean needsRedraw = false;
	/**
	 * Set by shoot. While it is true, update forces needsRedraw each frame until
	 * warmupTimer.accumulate returns true.
	 */
	private boolean firing = false;
	
	private float beamWidth = 2f;
	private float offsetX = 0;
	/**
	 * Muzzle offset in local space, (0, 3) by default. It is rotated by the heading each frame, so
	 * the origin sits 3 units ahead of the position along the facing.
	 */
	private float offsetY = 3;
	
	/**
	 * Handle of the stream loop. It is passed back into playLoop and stopLoop, so the same loop is
	 * restarted or stopped instead of a new one being opened.
	 */
	private long soundId = 0;
	
	/**
	 * Last value given to setActive. Sprite visibility is touched only when the requested value
	 * differs from this.
	 */
	private boolean visible = false;
	
	private Vector2 targetPoint = new Vector2();
	private Vector2 startPoint = new Vector2();
	
	/**
	 * Result of the last collision test. It and targetPoint change only when beamTimer fires and
	 * are reused unchanged on the frames between.
	 */
	private boolean blocked = false;
	private Vector2 direction2 = new Vector2();
	private Vector2 offsetVector = new Vector2();
	private Vector2 origin = new Vector2();
	private Vector2 endPoint = new Vector2();
	private Vector2 midPoint = new Vector2();
	/**
	 * Drawn length when nothing blocks the beam. It is also the probe length given to the
	 * collision test.
	 */
	private float beamLength = 40;
	private Vector2 tipPoint = new Vector2();
	
	private ThresholdAccumulator sparkTimer = new ThresholdAccumulator(0.1f);
	private ThresholdAccumulator warmupTimer = new ThresholdAccumulator(0.75f);
	private ThresholdAccumulator beamTimer = new ThresholdAccumulator(0.15f);
	private ThresholdAccumulator streamTimer = new ThresholdAccumulator(1.0f);
	
	private boolean streamPlaying = false;
	/**
	 * Every time this timer fires, toggle flips and the glow sprites switch between shown and
	 * hidden, which makes the glow flicker.
	 */
	private ThresholdAccumulator toggleTimer = new ThresholdAccumulator(0.05f);
	private boolean toggle = false;
	private Sprite startSolid;
	private Sprite startBlur;
	private Sprite midSolid;
	private Sprite midBlur;
	private Sprite endSolid;
	private Sprite endBlur;
	private Sprite centerStar;
	private Sprite flashSprite;
	
	public BeamWeapon(GameScreen gameScreen, int slot, Color teamColor, BulletType bulletType)
	{
		super(gameScreen, slot, teamColor);
		Bullets bullets = Bullets.byType.get(bulletType);
		setStats(0f, 0f, 0f, 0f);
		// The bullet size becomes the beam width used for every piece, the star (twice the width)
		// and the flash.
		beamWidth = bullets.getSize();

		startSolid = new Sprite(gameScreen.game.getGraphicsEngine(), "beamstartsolid", true, BlendType.BlackBackgroundAdditive, 16);
		startSolid.setVisible(false);
		startSolid.setSize(beamWidth, 2f);
		startBlur = new Sprite(gameScreen.game.getGraphicsEngine(), "beamstartblur", true, BlendType.BlackBackgroundAdditive, 16);
		startBlur.setVisible(false);
		startBlur.setTint(teamColor);
		startBlur.setSize(beamWidth, 2f);
		midSolid = new Sprite(gameScreen.game.getGraphicsEngine(), "beammidsolid", true, BlendType.BlackBackgroundAdditive, 16);
		midSolid.setVisible(false);
		midBlur = new Sprite(gameScreen.game.getGraphicsEngine(), "beammidblur", true, BlendType.BlackBackgroundAdditive, 16);
		midBlur.setVisible(false);
		midBlur.setTint(teamColor);
		endSolid = new Sprite(gameScreen.game.getGraphicsEngine(), "beamendsolid", true, BlendType.BlackBackgroundAdditive, 16);
		endSolid.setVisible(false);
		endSolid.setSize(beamWidth, 2f);
		endBlur = new Sprite(gameScreen.game.getGraphicsEngine(), "beamendblur", true, BlendType.BlackBackgroundAdditive, 16);
		endBlur.setVisible(false);
		endBlur.setTint(teamColor);
		endBlur.setSize(beamWidth, 2f);
		centerStar = new Sprite(gameScreen.game.getGraphicsEngine(), "stellarCenter", true, BlendType.BlackBackgroundAdditive, 17);
		centerStar.setSize(beamWidth*2f, beamWidth*2f);
		centerStar.setVisible(false);
		
		flashSprite = new Sprite(gameScreen.game.getGraphicsEngine(), "flash", true, BlendType.BlackBackgroundAdditive, 16);
		// Flash size is three times the width with a floor of 4. A width of 2 gives max(6, 4) = 6,
		// and a width of 1 gives max(3, 4) = 4.
		float flashSize = Math.max((float)(beamWidth/2.0f*6.0), 4.0f);
		flashSprite.setSize(flashSize, flashSize);
		flashSprite.setVisible(false);
		flashSprite.setAlpha(1f);
	}
	
	@Override
	public void reset()
	{
		startSolid.destroy();
		startBlur.destroy();
		midSolid.destroy();
		midBlur.destroy();
		endSolid.destroy();
		endBlur.destroy();
		centerStar.destroy();
		flashSprite.destroy();
		game.game.getGraphicsEngine().getAudio().stopLoop(soundId);
	}
	
	@Override
	public void setActive(boolean active)
	{
		if(visible != active)
		{
			startSolid.setVisible(active);
			startBlur.setVisible(active);
			midSolid.setVisible(active);
			midBlur.setVisible(active);
			centerStar.setVisible(active);
			flashSprite.setVisible(active);
			// End caps are left alone on activation because update shows them only when the beam
			// is unblocked. On deactivation they are hidden here together with the sound.
			if(!active)
			{
				endSolid.setVisible(false);
				endBlur.setVisible(false);
				game.game.getGraphicsEngine().getAudio().stopLoop(soundId);
			}
			visible = active;
		}
	}
	
	/**
	 * Switches only the blur layers and the flash. The solid core stays visible, so the flicker
	 * affects only the glow.
	 */
	private void setGlowVisible(boolean active)
	{
		startBlur.setVisible(active);
		midBlur.setVisible(active);
		flashSprite.setVisible(active);
	}
	
	@Override
	public void setTint(Color teamColor)
	{
		// Only the blur layers carry the team color. The solid layers keep their texture color.
		startBlur.setTint(teamColor);
		midBlur.setTint(teamColor);
		endBlur.setTint(teamColor);
		super.setTint(teamColor);
	}
	
	private void updateSprites(float radian)
	{
		startSolid.setRotation(radian);
		startBlur.setRotation(radian);
		midSolid.setRotation(radian);
		midBlur.setRotation(radian);
		endSolid.setRotation(radian);
		endBlur.setRotation(radian);
	}
	
	@Override
	public void pullTrigger()
	{
		needsRedraw = true;
	}
	
	@Override
	public void update(float delta, Vector2 position, Vector2 velocity, float radian)
	{
		// Warmup started by shoot. Until the timer returns true, the frame is drawn even without
		// pullTrigger. After that, drawing depends on pullTrigger again.
		if(firing )
		{
			if(warmupTimer.accumulate(delta))
			{
				firing = false;
			}
			else
			{
				needsRedraw = true;
			}
		}
		if(needsRedraw)
		{
			direction2.x = 0;
			direction2.y = 1;
			// 57.2957… is 180/π, converting radians to the degrees Vector2.rotate expects.
			// Starting from (0, 1) means a radian of 0 points along +y.
			direction2.rotate((float)(radian*57.29577951308232));
			direction2.nor();
			offsetVector.x = offsetX;
			offsetVector.y = offsetY;
			offsetVector.rotate((float)(radian*57.29577951308232));
			origin.x = position.x + offsetVector.x;
			origin.y = position.y + offsetVector.y;
			
			endPoint.x = direction2.x;
			endPoint.y = direction2.y;
			endPoint.scl(beamLength);
			endPoint.x+= origin.x;
			endPoint.y+= origin.y;
			
			// The collision test runs only when beamTimer fires. On other frames the previous
			// blocked and targetPoint are reused against the new origin.
			if(beamTimer.accumulate(delta))
			{
				blocked = game.collisions.bounceOff(origin, endPoint, slot,  
						targetPoint, startPoint);
			}
			
	
			this.setActive(true);
			// Each tick flips the glow, alternating between hiding it and showing it again.
			if(toggleTimer.accumulate(delta))
			{
				if(toggle)
				{
					setGlowVisible(true);
					toggle = false;
				}
				else
				{
					setGlowVisible(false);
					toggle = true;
				}
			}
			this.updateSprites(radian);
			// Unblocked: the mid segment is beamLength long and centered halfway, at origin plus
			// direction times 20 for the default length of 40.
			if(!blocked)
			{
				
				midPoint.x = (origin.x + endPoint.x) / 2.0f;
				midPoint.y = (origin.y + endPoint.y) / 2.0f;
				
				// The start cap and flash sit 0.935 units behind the origin, opposite the
				// direction, so the beam base overlaps the muzzle.
				tipPoint.x = -direction2.x;
				tipPoint.y = -direction2.y;
				tipPoint.scl(0.935f);
				tipPoint.x+= origin.x;
				tipPoint.y+= origin.y;
				
				flashSprite.setPosition(tipPoint.x, tipPoint.y, 0);
				startSolid.setPosition(tipPoint.x, tipPoint.y, 0);
				startBlur.setPosition(tipPoint.x, tipPoint.y, 0);

				midSolid.setSize(beamWidth, beamLength);
				midSolid.setPosition(midPoint.x, midPoint.y, 0);
				midBlur.setSize(beamWidth, beamLength);
				midBlur.setPosition(midPoint.x, midPoint.y, 0);
				
				endPoint.x = direction2.x;
				endPoint.y = direction2.y;
				// End caps go at beamLength minus 0.25, which is 39.75 units out for the default
				// length, so they overlap the tip of the mid segment.
				endPoint.scl(beamLength-0.25f);
				endPoint.x+= origin.x;
				endPoint.y+= origin.y;
				
				endSolid.setPosition(endPoint.x, endPoint.y, 0);
				endBlur.setPosition(endPoint.x, endPoint.y, 0);
				endSolid.setVisible(true);
				endBlur.setVisible(true);
				
				centerStar.setVisible(false);
				// The stream sound belongs only to a blocked beam. It is stopped here, and
				// streamPlaying is cleared so the next hit restarts it at once.
				game.game.getGraphicsEngine().getAudio().stopLoop(soundId);
				streamPlaying = false;
			}
			else
			{
				// Blocked: the length is the distance from the origin to the hit point, but the
				// segment is still laid along the heading. The drawn end lies on the heading ray
				// at that distance, not necessarily at targetPoint itself.
				float beamActualLength = (float)Math.sqrt(Math.pow(targetPoint.x-origin.x, 2) + Math.pow(targetPoint.y-origin.y, 2));
				
				endPoint.x = direction2.x;
				endPoint.y = direction2.y;
				endPoint.scl(beamActualLength);
				endPoint.x+= origin.x;
				endPoint.y+= origin.y;
				
				midPoint.x = (origin.x + endPoint.x) / 2.0f;
				midPoint.y = (origin.y + endPoint.y) / 2.0f;
				
				tipPoint.x = -direction2.x;
				tipPoint.y = -direction2.y;
				tipPoint.scl(0.935f);
				tipPoint.x+= origin.x;
				tipPoint.y+= origin.y;
				
				flashSprite.setPosition(tipPoint.x, tipPoint.y, 0);
				startSolid.setPosition(tipPoint.x, tipPoint.y, 0);
				startBlur.setPosition(tipPoint.x, tipPoint.y, 0);

				midSolid.setSize(beamWidth, beamActualLength);
				midSolid.setPosition(midPoint.x, midPoint.y, 0);
				midBlur.setSize(beamWidth, beamActualLength);
				midBlur.setPosition(midPoint.x, midPoint.y, 0);
				endSolid.setVisible(false);
				endBlur.setVisible(false);
				
				endPoint.x = direction2.x;
				endPoint.y = direction2.y;
				// The impact star is placed 0.5 units short of the cut length. Its position also
				// serves as the spark and sound location.
				endPoint.scl(beamActualLength-0.5f);
				endPoint.x+= origin.x;
				endPoint.y+= origin.y;
				
				centerStar.setPosition(endPoint.x, endPoint.y, 0);
				centerStar.setVisible(true);
				
				if(sparkTimer.accumulate(delta))game.particles.emitSpark(ParticleType.Flash, 
						endPoint, Vector2.Zero, 10f, Color.WHITE, Color.WHITE);
	
				// The loop is (re)started on the first blocked frame, and afterwards each time
				// streamTimer fires. The returned id replaces soundId.
				if(!streamPlaying || streamTimer.accumulate(delta))
				{
					soundId = game.game.getGraphicsEngine().getAudio().playLoop("beamstream", soundId, 0.5f, endPoint);
					streamPlaying = true;
				}
			}
			// The request is consumed, so the next frame needs pullTrigger or an ongoing warmup to
			// draw again.
			needsRedraw = false;
		}
		else
		{
			// No request this frame: setActive(false) hides the sprites and stops the loop.
			// Clearing streamPlaying makes the next hit restart the sound.
			streamPlaying = false;
			this.setActive(false);
		}
	}

	@Override
	public void shoot(Vector2 position, Vector2 velocity, float radian)
	{
		// Restarts the warmup from zero, so each shot keeps the beam drawn for a full warmup
		// period.
		firing = true;
		warmupTimer.reset();
	}

	@Override
	public void release()
	{
		// Drops a pending request. An ongoing warmup still sets it again on the next update.
		needsRedraw = false;
		
	}

	
}
