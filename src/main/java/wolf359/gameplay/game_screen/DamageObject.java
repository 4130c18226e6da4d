/*
 * Tracks a regenerating strength value for one object and, when it has a shield, drives a shield
 * sprite whose scale and pulsing tint grow as strength falls. The constructor applies default
 * shield stats, fills strength and registers with screen.collisions. status starts Dead, so
 * update(), setStrength(), applyHit() and queryHit() do nothing until restore() sets it to Alive.
 * Each frame, update() regenerates strength after a cooldown and copies position and rotation from
 * the attached sprite. applyHit() and queryHit() use that position and rotation for ellipse or box
 * collision tests.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import miretia.utility.ThresholdAccumulator;

import brasalio.game_objects.base.Shield;

/** Damage Object - health and shield state for an object,
 * with an optional shield sprite that follows an attached sprite.
 * Strength regenerates after a cooldown once it has been reduced.
 */
public class DamageObject {
	private ShieldShapeType shapeType;
	private float maxStrength;
	private float radiusX;
	private float radiusY;
	private float maxCooldown;
	private float regenRate;
	private Sprite shieldSprite;
	private Sprite attachedSprite;
	private float flickerAngle;
	/**
	 * restore() is the only method that sets this to Alive.
	 */
	private DamageStatus status = DamageStatus.Dead;
    private float alphaBase = 0;
	private float spriteRadian = 0;

	private Color baseColor = Color.WHITE;
	private Color currentColor = new Color(1,1,1,1);
	/**
	 * Per-channel difference from baseColor to red, filled in the constructor; update() adds a
	 * fraction of it to baseColor.
	 */
	private Color colorDelta = new Color(1,1,1,1);

	private float pulseSpeed = 15;

	private Vector2 position = new Vector2();
	private boolean explosive = false;
	private ThresholdAccumulator particleTimer = new ThresholdAccumulator(0.1f);
	private boolean particles = true;
	private boolean hasShield = false;
	private boolean registered = false;
	private boolean shieldOn = true;
	Vector2 direction = new Vector2(1,0);
	private Vector2 hitNormal = new Vector2();
	private Vector2 hitPoint = new Vector2();
	GameScreen screen;
	private int ownerId;
	private PhysicsProxy physicsBody;
	private float strength;
	/**
	 * Time left before regeneration resumes; reset to maxCooldown whenever setStrength() lowers
	 * strength.
	 */
	private float regenCooldown;
	private int registryIndex;
	public DamageObject(GameScreen screen ,int ownerId, PhysicsProxy pbody){

		this.screen = screen;
		this.ownerId = ownerId;
		this.physicsBody = pbody;
		
		
		/** Give a generic Valkerie shield type */
		configure(ShieldShapeType.Eliptic, true ,Shield.byType.get(Shield.ShieldType.PilotValkerie) );   
		
		strength = maxStrength;
		regenCooldown = maxCooldown;

		registryIndex = screen.collisions.registerDamageObject(this);
		registered = true;

		// From white to red the delta is r 0, g -1, b -1, a 0, so a full effect removes green and
		// blue.
		Color endColor = Color.RED;
		colorDelta.a = endColor.a - baseColor.a;
		colorDelta.b = endColor.b - baseColor.b;
		colorDelta.g = endColor.g - baseColor.g;
		colorDelta.r = endColor.r - baseColor.r;

		currentColor.a = baseColor.a;
		currentColor.b = baseColor.b;
		currentColor.g = baseColor.g;
		currentColor.r = baseColor.r;

	}
	void destroy()
	{
		if(hasShield){
			shieldSprite.setVisible(false);
			shieldSprite.destroy();
		}
		status = DamageStatus.Dead;
		screen.collisions.unregisterDamageObject(this);
	}
	public void register()
	{
		// The registered flag makes repeated calls do nothing; the sprite is shown again only
		// while shieldOn is set.
		if ( !registered )
		{		
			registryIndex = screen.collisions.registerDamageObject(this);
			registered = true;
			if ( shieldOn ){
				if ( shieldSprite != null )
					shieldSprite.setVisible(true);
			}	
		}
	}

	public void unregister(){
		if ( registered )
		{
			screen.collisions.unregisterDamageObject(this);

			registryIndex = 0;
			registered = false;
			if ( shieldSprite != null )
				shieldSprite.setVisible(false);
		}
	}

	public void setEnabled(boolean enabled)
	{
		// Disabling shrinks and hides the sprite. Enabling only sets the flag, which register()
		// reads before showing the sprite.
		shieldOn = enabled;
		if ( !shieldOn ){
			shieldSprite.setScale(0);
			shieldSprite.setVisible(false);
		}
	}

	public void configure(ShieldShapeType shape, boolean hasShield, Shield stats)
	{
		//apply shield stats
		shapeType = shape;
		this.hasShield = hasShield;

		// A negative maximum from the stats falls back to 100.
		if(stats.getMaxHealth()<0 )
			maxStrength = 100;
		else
			maxStrength = stats.getMaxHealth();
		maxCooldown = stats.getRestoreAmount();
		regenCooldown = stats.getRestoreAmount();
		regenRate = stats.getCapacity();

		radiusX = stats.getRegenRate();
		radiusY = stats.getRegenDelay();

		// Reconfiguring replaces any earlier sprite rather than keeping two.
		if ( shieldSprite != null )		
			shieldSprite.destroy();

		if ( hasShield )
		{
			String ship_image = "shield2";

			shieldSprite =   new Sprite(screen.game.getGraphicsEngine(), ship_image, true,
	      	      	  								BlendType.BlackBackgroundAdditive,  16);

			// The sprite spans twice each radius. Scale 0 keeps it invisible until update() sets a
			// scale from strength.
			shieldSprite.setSize(radiusX * 2,radiusY * 2);
			shieldSprite.setScale(0);


			// attachedSprite may still be null during construction; setAttachedSprite() reparents
			// the sprite later.
			shieldSprite.setParent(attachedSprite);

		}
	}


	public int getOwnerId(){
		return ownerId;
	}
	public void setOwnerId(int id ){
		ownerId = id;
	}
	void setExplosive(boolean explosive)
	{
		this.explosive = explosive;
	}
	void setParticles(boolean particles)
	{
		this.particles = particles;
	}
	float getStrengthRatio()
	{
		return strength/maxStrength;
	}
	float getStrength()
	{
		return strength;
	}
	float getMaxStrength()
	{
		return maxStrength;
	}

	Vector2 getPosition(){
		return position;
	}
	public void setAttachedSprite(Sprite sprite )
	{
		attachedSprite = sprite;
		if ( shieldSprite != null )
			shieldSprite.setParent(attachedSprite);

	}

	void update(float dt)
	{
		if ( !registered ) return;
		if ( status != DamageStatus.Alive ) return;



		if ( strength < maxStrength )
		{
			// The cooldown must reach 0 before regeneration starts. Example: with regenRate 10 and
			// dt 0.5, strength rises by 5 per call, capped at maxStrength.
			if ( regenCooldown <= 0 )
			{
				strength += (regenRate * dt);
				if ( strength > maxStrength )
					strength = maxStrength;
			}
			else
			{
				regenCooldown -= dt;
				if ( regenCooldown <=0 )
					regenCooldown = 0;
			}
		}


		if ( attachedSprite != null ){
			// Position and rotation follow the attached sprite's render state; the hit tests use
			// them.
			position.x = attachedSprite.getRenderPosition().x;
			position.y = attachedSprite.getRenderPosition().y;

			spriteRadian = attachedSprite.getRotation();
		}

		if ( hasShield )
		{
			float defense = strength;

			float intensityBase = 1f/maxStrength * defense;
			float shieldLow = 0.75f;
			float effectThreshold = shieldLow;

			// Scale is 0 at full strength and 0.5 when empty. Example: strength 40 of 100 gives
			// 0.5 - 0.4/2 = 0.3.
			alphaBase = 0.50f - (intensityBase/2.0f);
			shieldSprite.setScale(alphaBase);
			shieldSprite.setRotation(spriteRadian);

			float intensityB =  (1f - intensityBase);
		
			float rThis;
			float gThis ;

			// Below 75% damage the tint stays at baseColor. Above it, rThis runs from 0 to 1; for
			// example, strength 10 of 100 gives (0.9-0.75)*4 = 0.6.
			if ( intensityB  < effectThreshold )
			{
				rThis = 0;
				gThis = 1;
			}
			else
			{
				rThis = (intensityB - effectThreshold) * 4;

				flickerAngle += pulseSpeed * dt;
				if ( flickerAngle > Math.PI*2f ) flickerAngle = 0;
				// The sine is mapped from -1..1 to 0..1, so the red shift pulses at pulseSpeed
				// radians per second.
				gThis = 1 + (float)Math.sin(flickerAngle);
				gThis = gThis/2f; //0->1
			}

			currentColor.a = baseColor.a + colorDelta.a * rThis * gThis;
			currentColor.b = baseColor.b + colorDelta.b * rThis * gThis;
			currentColor.g = baseColor.g + colorDelta.g * rThis * gThis;
			currentColor.r = baseColor.r + colorDelta.r * rThis * gThis;

			shieldSprite.setTint(currentColor.a, currentColor.b, currentColor.g, currentColor.r);

			if ( !particles ) return;


			// Flare bursts appear only below a quarter of maximum strength and are gated by
			// particleTimer.
			if ( intensityBase < 0.25 )
			{
				if ( particleTimer.accumulate(dt) )
				{
					screen.particles.spawnBurst(ParticleEffect.ParticleType.Flare, position, direction, Vector2.Zero ,
							1,50, 0.8f, 0.3f, Color.ORANGE , Color.RED);
				}
			}
		}
	}
	void setStrength(float amount)
	{
		if ( status != DamageStatus.Alive ) return;
		// Negative amounts clamp to 0. Any decrease, such as 50 to 30, restarts the regeneration
		// cooldown; increases leave it running.
		amount = Math.max(0, amount);
		if ( amount < strength )
		{
			regenCooldown = maxCooldown;
		}

		strength = amount;
	}

	public void explode( float damage){
		if(status != DamageStatus.Alive)return;


				
		// Screen shake needs an explosive object with strength left; the sound needs only
		// explosive.
		if(strength > 0 ){
			if(explosive)
				screen.game.getGraphicsEngine().getGameView().startShake(0.3f);
		}

	if(explosive){
		
		screen.game.getGraphicsEngine().getAudio().playSoundAt("explode3", 1f, new Vector3(position.x,position.y,0));
	}
		
	}

	boolean applyHit(Vector2 start, Vector2 end, float damage, boolean applyDamage){

		if ( status != DamageStatus.Alive ) return false;

		boolean result=false;

		// The shape chosen in configure() selects the ellipse or box test, both using the radii
		// and the rotation copied in update().
		if ( shapeType == ShieldShapeType.Eliptic )
			result =  screen.collisions.collideEllipse(start, end, position, radiusX , radiusY, spriteRadian, hitPoint, hitNormal, applyDamage);
		else
			result =  screen.collisions.collideBox(start, end, position, radiusX , radiusY ,spriteRadian, hitPoint, hitNormal, applyDamage);

		if(result){
			explode(damage);

			/** Create a spray effect at the hit point on the shield surface */
			 Vector2 vel = Vector2.Zero;
		      // The spray inherits the body's velocity, or zero velocity when there is no body.
		      if(physicsBody != null)
		      vel = physicsBody.getVelocity();
		      
			 screen.particles.spawnFlareSpray(hitPoint, hitNormal, vel);

			screen.particles.emitSpark(ParticleEffect.ParticleType.Flash, hitPoint, Vector2.Zero , 10, Color.WHITE, Color.WHITE);

		}

		return result;
	}

	boolean queryHit(Vector2 start, Vector2 end, Vector2 ext){

		if ( status != DamageStatus.Alive ) return false;
		// Same shape choice as applyHit(), but uses the simple collision tests with ext and
		// produces no effects.
		if ( shapeType == ShieldShapeType.Eliptic )
			return  screen.collisions.collideEllipseSimple(start, end, position, radiusX , radiusY ,spriteRadian, ext);		

		return screen.collisions.collideBoxSimple(start, end, position, radiusX , radiusY ,spriteRadian, ext);

	}

	void restore()
	{
		// Refills strength and shows the shield sprite, so update() and the hit tests start
		// working again.
		status = DamageStatus.Alive;
		strength = maxStrength;
		if ( shieldSprite != null )
			shieldSprite.setVisible(true);
	}
	void kill()
	{

		status = DamageStatus.Dead;
		if ( shieldSprite != null )
			shieldSprite.setVisible(false);

		// kill() adds a stronger shake for explosive objects; markDead() changes the same state
		// without it.
		if ( explosive )
		{
			screen.game.getGraphicsEngine().getGameView().startShake(0.5f);
		}
	}
	void markDead()
	{
		status = DamageStatus.Dead;
		if ( shieldSprite != null )
			shieldSprite.setVisible(false);


	}

	enum DamageStatus
	{
		Alive,
		Dead;
	}

	enum ShieldShapeType
	{
		
		Eliptic,
		Square;

	}
}
