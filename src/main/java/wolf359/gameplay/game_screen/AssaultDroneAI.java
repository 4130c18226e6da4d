package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.utility.ProtocolUtils;

import brasalio.game_objects.base.Bullets.BulletType;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.composite.AssaultDrone;
import brasalio.game_objects.composite.AssaultDrone.AssaultDroneType;
import brasalio.game_objects.composite.GunPlatform.GunType;

import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

/**
 * Client-side class representing an Assault Drone in the game screen.
 */
public class AssaultDroneAI extends AIDrone 
{
	// Sprites and Effects
		private Sprite droneSprite;						// Drone Sprite
		private GunBase gunPlatform;					// Gun platform object for drone
		private ThrusterFlame healthBar;				// Thruster flame object for drone
		private TargetBox targetBox;					// Target box object for drone
        DamageObject damage;							// Damage object for drone
        private float scale = 1.0f;						// Scale factor for drone sprite
        AssaultDroneType droneType2 =					// Type of the Assault Drone
        		AssaultDroneType.QuarkMk1;
        private float explodeTimer;						// Timer for explosion effect
        private int killerNetworkId = -1;				// ID of entity that killed this drone
        private int fireBulletMask = 0;					// Bitmask for fired bullets
        private boolean initialized = false;			// Flag to indicate if the drone is initialized

        // death explosion
        private float explosionRadius = 20.0f;			// Radius of explosion effect
        private boolean exploding = false;				// Flag to indicate if the drone is in explosion state
        private Vector3 particlePos = new Vector3();	// Position of the sprite during explosion
        private Vector2 explosionDir = new Vector2();	// Direction of explosion
        private Vector2 explosionOrigin = new Vector2();// Origin of explosion
        private Vector2 explosionEnd = new Vector2();	// Starting point of the explosion animation
	
    /**
     * Adds the four shared attributes before markReady; these names are the keys that
     * syncFromEntity and applyNetworkState read back.
     */
    public AssaultDroneAI(GameScreen screen, int networkId) 
    {
		super(screen, AIDrone.DroneType.BasicAssault, networkId);
		// SHARED ATTRIBUTES
		entity.addAttribute("AssaultType", AttributeType.Byte);
		entity.addAttribute("ShieldHealth", AttributeType.Float);
		entity.addAttribute("KilledByNetworkID", AttributeType.Integer);
		entity.addAttribute("FireBulletInteger", AttributeType.Integer);///bitflag
		
		entity.markReady();
	}
    
    
    /**
     * Every part is null until createDrone runs, so each release is guarded and deactivation
     * before onInit still reaches the base class.
     */
    @Override
    public void deactivate()
    {
        if(droneSprite != null)
            droneSprite.destroy();
        if(damage != null)
            damage.destroy();
        if(targetBox != null)
            targetBox.destroy();
        if(healthBar != null)
            healthBar.dispose();
        if(gunPlatform != null)
            gunPlatform.release();
		super.deactivate();
    }
    
    /**
     * Sets the name of the entity.
     * @param name the name to set.
     */
    @Override
    protected void setName(String name)
    {
    	// Before createDrone has run, the call is dropped entirely, the base-class update
    	// included.
    	if(!initialized)
    		return;
    	super.setName(name);
    }
    /**
     * Sets the team of the entity.
     * @param teamID the ID of the team to set.
     */
    @Override
    protected void setTeam(int teamID) 
    {
    	// Before initialization the team change is dropped, so damage, gun and base class all keep
    	// their old team.
    	if(!initialized)
    		return;
    	if(damage != null)
    		damage.setOwnerId(teamID);
    	if(gunPlatform != null)
    		gunPlatform.setSlot(teamID);
    	super.setTeam(teamID);
    }
    @Override
    protected void setColor(Color color)
    {
    	// Before initialization the color is dropped, so target box, gun tint and base class keep
    	// their old color.
    	if(!initialized)
    		return;
    	if(targetBox != null)
    		targetBox.setColor(color);
    	if(gunPlatform != null)
    		gunPlatform.setTint(color);
    	super.setColor(color);
    }
	/**
	 * Handles zone changes for the entity.
	 * Activates or deactivates the entity based on the new zone and current status.
	 * @param oldZone The old zone before the change.
	 * @param newZone The new zone after the change.
	 */
	@Override
	protected void onZoneChanged(Zone oldZone,Zone newZone)
	{
		// Only a living drone is hidden here; the death handlers have already hidden a dead one.
		if(oldZone == getZone()) // Transitioning out of our zone
		{
			if(isAlive() == true)
			{
				if(gunPlatform != null)
					gunPlatform.setActive(false);
				// damage, droneSprite and healthBar are used without null checks, so this path
				// expects createDrone to have run.
				damage.unregister();
				droneSprite.setVisible(false);
				healthBar.setRendering(false);
				if(targetBox != null)
					targetBox.deactivate();
			}	
		}
		else if(newZone == getZone() ) // we moved into this zone
		{
			if(isAlive() == true)
			{
				damage.register();
				droneSprite.setVisible(true);
				healthBar.setRendering(true);
				if(targetBox != null)
					targetBox.activate(getTeam(), false, false);
				// With the mask cleared, every bit set in the next FireBulletInteger counts as a
				// new shot.
				fireBulletMask = 0;
			}
		}
		super.onZoneChanged(oldZone, newZone);
	}
	/**
	 * Changes the type of assault drone.
	 * @param newDroneType the new type of the assault drone.
	 */
	private void changeDroneType(AssaultDroneType newDroneType)
	{
		// Same type or not yet initialized is a no-op; createDrone builds the first type from
		// droneType2 itself.
		if(droneType2 == newDroneType || !initialized)// no need to change
			return;
		// The new type must have a preset, a shield entry and a physics entry, or the lookups
		// below fail.
		AssaultDrone droneInfo = AssaultDrone.presets.get(newDroneType);// Radical recreation
		Shield shieldInfo = Shield.byType.get(droneInfo.getShieldType());
		this.gameObject = Physics.byType.get(droneInfo.getPhysicsType());// configure game OBJECT
		// Recreate Sprite
		boolean visible = false;
		if(droneSprite!= null)
		{
			// The new sprite inherits the old one's visibility, so a dead or out-of-zone drone
			// stays hidden after the swap.
			visible = droneSprite.isVisible();
			droneSprite.destroy();	
		}
		droneSprite = new Sprite(screen.game.getGraphicsEngine(), droneInfo.getTextureName(),true,BlendType.AlphaBackground,15);
		scale = droneInfo.getScale();
		droneSprite.setSize(scale, scale);
		droneSprite.setVisible(visible);
		// Configure DamageObject second
		damage.configure(DamageObject.ShieldShapeType.Eliptic, true, shieldInfo);
		// The shield is reattached because its old sprite was just destroyed.
		damage.setAttachedSprite(droneSprite);
		// Recreate the Gun third 
		if(gunPlatform != null)// destroy current gun platform
			gunPlatform.release();
		gunPlatform = null;
		if(droneInfo.getGunPlatform() != null) // create gun platform
			{
				BulletType bulletType = droneInfo.getGunPlatform().getBulletType();
				if(droneInfo.getGunPlatform().getGunType() == GunType.BlasterSingleShot)
					gunPlatform = new DelayedShotGun(screen, getTeam(),getColor(), bulletType);
				else if(droneInfo.getGunPlatform().getGunType()  == GunType.BlasterTripleShot)
					gunPlatform = new BurstGun(screen, getTeam(),getColor(), bulletType);
				else if(droneInfo.getGunPlatform().getGunType() == GunType.BlasterAuto)
					gunPlatform = new AlternatingGun(screen, getTeam(),getColor(), bulletType);
				else if(droneInfo.getGunPlatform().getGunType() == GunType.Lancer)
					gunPlatform = new LancerBeam(screen, getTeam(),getColor(), bulletType);	
			}
		// create physics body fourth
		physicsBody.initialize(screen.physics,PhysicsObjectType.Drone,gameObject.getMaxSpeed(),gameObject.getAcceleration(),gameObject.getDamping(),true);
		// Target box and thruster flame are pointed at the new sprite, since they still hold the
		// destroyed one.
		targetBox.setTexture(droneSprite);
		healthBar.setParentSprite(droneSprite);
		// The type is recorded last, after every part matches it.
		this.droneType2 = newDroneType;
	}
	/**
	 * Creates the Assault Drone and its components.
	 */
	private void createDrone()
	{
	// setup drone
		// Create DamageObject 
						damage = new DamageObject(screen,getTeam(),physicsBody);
						// The damage object exists before the sprite so it can be configured and
						// attached below.
						super.setShield(damage);
		// Create Sprite
						// get assaultDrone data from presets
						AssaultDrone droneInfo = AssaultDrone.presets.get(droneType2);
						Shield shieldInfo = Shield.byType.get(droneInfo.getShieldType());
						// configure game OBJECT
						this.gameObject = Physics.byType.get(droneInfo.getPhysicsType());
						// hull sprite
						droneSprite = new Sprite(screen.game.getGraphicsEngine(), droneInfo.getTextureName(),true,BlendType.AlphaBackground,15);
						scale = droneInfo.getScale();
						droneSprite.setSize(scale, scale);
						// The sprite starts hidden; spawn or entering the drone's zone shows it.
						droneSprite.setVisible(false);
		///// Configure DamageObject third
						damage.configure(DamageObject.ShieldShapeType.Eliptic, true, shieldInfo);
						damage.setAttachedSprite(droneSprite);
		//// Create the Gun fourth
						if(droneInfo.getGunPlatform() != null)
						{
							BulletType bulletType = droneInfo.getGunPlatform().getBulletType();
							if(droneInfo.getGunPlatform().getGunType() == GunType.BlasterSingleShot)
								gunPlatform = new DelayedShotGun(screen, getTeam(),getColor(), bulletType);
							else if(droneInfo.getGunPlatform().getGunType()  == GunType.BlasterTripleShot)
								gunPlatform = new BurstGun(screen, getTeam(),getColor(), bulletType);
							else if(droneInfo.getGunPlatform().getGunType() == GunType.BlasterAuto)
								gunPlatform = new AlternatingGun(screen, getTeam(),getColor(), bulletType);
							else if(droneInfo.getGunPlatform().getGunType() == GunType.Lancer)
								gunPlatform = new LancerBeam(screen, getTeam(),getColor(), bulletType);
						}
		//// create physics body fifth
						physicsBody.initialize(screen.physics,PhysicsObjectType.Drone,gameObject.getMaxSpeed(),gameObject.getAcceleration(),gameObject.getDamping(),true);
						physicsBody.createBody();
						// Damage stays unregistered until spawn or a zone entry registers it.
						damage.unregister();
		//// TargetBox Sixth
						targetBox = new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.Broken,getColor(), droneSprite);
						targetBox.deactivate();
		//// Create ThrusterFlame(healthBar) Seventh		
						healthBar = new ThrusterFlame(screen,droneSprite,false,0f,-0.5f,1.5f);
						healthBar.setRendering(false);
						// Set last; every guarded method treats this flag as proof that all parts
						// exist.
						initialized = true;
	}
	/**
	 * Initializes the entity.
	 */
	@Override
	protected void onInit()
	{
		// create drone things
			createDrone();
		// createDrone runs before setSynced and the base onInit, so the parts exist when those
		// run.
		setSynced(true);
		super.onInit();
	}
	/**
	 * Updates the entity when it is alive.
	 * @param delta the time since the last update.
	 */
	@Override
	protected void onAliveUpdate(float delta)
	{	
		if(initialized == false)
			return;
		// update gun platform
		    if(gunPlatform != null)
		    	gunPlatform.update( delta, droneSprite.getRenderPosition2D(), physicsBody.getVelocity(),getHeading());
		//activate the thruster flame when the drone moves--------------
		    if(physicsBody.getForce().len() >= 2f)
		    	healthBar.setEnabled(true);
		    else
		    	healthBar.setEnabled(false);
		    // The flame gets the force every frame, enabled or not.
		    healthBar.setVelocity(delta,physicsBody.getForce().x,physicsBody.getForce().y);
		    
		 // update TargetContainer
		    if(targetBox != null)
		    	targetBox.update(delta);
		 // explode event
		    if(exploding)
		    {
		    	// During the spawn streak the sprite moves 100 units per second along
		    	// explosionDir.
		    	particlePos.x += explosionDir.x * 100 * delta;
				particlePos.y += explosionDir.y * 100 * delta;
				droneSprite.jumpTo(particlePos.x, particlePos.y, particlePos.z);
				// The timer drops 80 per second, so the default 20 lasts 0.25 s, moving 25 units:
				// from 20 behind the origin to 5 past it.
				explodeTimer -= 40 * 2 * delta;
				if(explodeTimer <= 0)
				{
					// The drone becomes hittable only once the streak ends; startExplosion
					// unregistered it.
					damage.register();// enable damage object
					droneSprite.jumpTo(explosionOrigin.x, explosionOrigin.y, 0f);
					// Undoes the 1 x 7 stretch set in startExplosion.
					droneSprite.setSize(scale, scale);
					exploding = false;
				}
		    }
	}
	
	/**
	 * Updates the entity when it is alive and not exploding.
	 * @param delta the time since the last update.
	 */
	@Override
	protected void onActiveUpdate(float delta) 
	{
		if(initialized == false)
			return;
		// While exploding, onAliveUpdate drives the sprite; setPosition here would pull it back to the
		// physics body.
		if(exploding) return;// no updates
		droneSprite.setRotation(getHeading());
		droneSprite.setPosition(physicsBody.getPosition().x, physicsBody.getPosition().y,0f);
	}
	
	/**
	 * Syncs entity attributes from the server with client side values.
	 */
	@Override
	protected boolean syncFromEntity()
	{
		// Returns false before initialization, without reading any attribute.
		if(initialized == false)
			return false;
		// Tracks Client Side Death
		if(killerNetworkId != entity.getIntAttribute("KilledByNetworkID"))
		{
			// The killer id is only stored here.
			killerNetworkId = entity.getIntAttribute("KilledByNetworkID");
		}
		// Drone Type
		AssaultDroneType droneType = AssaultDroneType.fromByte(entity.getByteAttribute("AssaultType"));
		if(this.droneType2 != droneType)
		{
			changeDroneType(droneType);
		}
		// nothing else shared
		float shieldHealth = entity.getFloatAttribute("ShieldHealth");
		// The server value replaces the local shield strength on every sync.
		damage.setStrength(shieldHealth);
		return super.syncFromEntity();
	}
	/**
	 * Apply layer attributes to game object
	 */
	@Override
	protected void applyNetworkState(float delta)
	{
		// While exploding, the base network state is not applied either.
		if(exploding) return;// no updates
		super.applyNetworkState(delta);
		if(initialized == false)
			return;
		// shoot request
		int fireBulletsInteger = entity.getIntAttribute("FireBulletInteger");
		// shift is how many updates passed since the last sync; the local mask is shifted right by
		// it to line up with the received integer.
		int shift = entity.getLastUpdate() - getLastSyncVersion();
		// Example: shift 1, mask 0b0110 becomes 0b0011; received 0b1011 gives detect 0b1000, so
		// bit 3 fires. Java uses only the low five bits of the shift count, so a gap of 32 shifts
		// by 0.
		int detect = (fireBulletsInteger ^ (fireBulletMask>>> shift));
		for(int i = 0; i <32;i++)
		{
			// The lowest differing bit fires and is then set in the mask, so it does not fire
			// again; at most one shot per call.
			if(ProtocolUtils.isBitSet(detect, i))
			{
				fireBulletMask = ProtocolUtils.setBit(fireBulletMask, i);
				// The bit is recorded even when no shot is shown outside the screen's zone.
				if(gunPlatform != null && getZone() == screen.getZone())
					gunPlatform.shoot(droneSprite.getRenderPosition2D(), physicsBody.getVelocity(),getHeading());
				return;// only one shot is allowed from network eachiteration
			}
			// If no bit differs, the mask ends equal to the received integer.
			fireBulletMask = fireBulletsInteger;
		}
		
	}

	/**
	 * Spawns the entity at a given position with a specified velocity and radian.
	 * @param position the position to spawn the entity.
	 * @param velocity the velocity of the entity.
	 * @param radian the radian of the entity.
	 */
	@Override
	protected void spawn(Vector2 position,Vector2 velocity,float radian)
	{
		// Before initialization the spawn is ignored, super.spawn included.
		if(!initialized)
			return;
		droneSprite.jumpTo(position.x, position.y,0f);
		if(gunPlatform != null)// reset the reload counter
			gunPlatform.reset();//  reset the reload counter
		// Shield is restored whether or not the drone is in the screen's zone.
		damage.restore();
		// Outside the screen's zone parts stay hidden until onZoneChanged shows them.
		if(screen.getZone() == getZone())// handle visible actions
		{
			damage.register();// enable damage object
			droneSprite.setVisible(true);
			healthBar.setRendering(true);
			if(targetBox != null)
				targetBox.activate(getTeam(), false, false);
			// startExplosion unregisters damage again until the streak ends; if the zone is not
			// ready it returns at once and damage stays registered.
			startExplosion(position.x,position.y,radian);
		}
		
		// The base spawn runs after the drone's own parts are reset.
		super.spawn(position, velocity, radian);
	}

	/**
	 * Handles loud death events for the entity.
	 * This method disables rendering, damage processing, target highlighting and gun platform.
	 * It also triggers explosions, plays sound effects and adds visual effects.
	 */
	@Override
	protected void onDeadLoud() 
	{
		// Repeated deaths and deaths before initialization are ignored.
		if(!isAlive() || !initialized)
			return;// Death occurs only on Alive Craft...always.....
		// explosions
		droneSprite.setVisible(false);// disable rendering
		healthBar.setEnabled(false);
		healthBar.setRendering(false);
		// Loud and detonate deaths use kill(); soft death uses markDead().
		damage.kill();// disable damage processing
		if(targetBox != null)
			targetBox.deactivate();// disable targetHighlight
		
		if(gunPlatform != null)
			gunPlatform.setActive(false);// disable gun platform
		
		// simulate events in client Time and Physics, not while zone is changing
		if(screen.getZone() == getZone() && screen.isZoneReady())
		{
			screen.particles.spawnShipSpark(droneSprite.getRenderPosition2D(), 3.0f);
            screen.particles.emitSpark(ParticleType.Flash,new Vector2(droneSprite.getRenderPosition().x,droneSprite.getRenderPosition().y), Vector2.Zero, 50,Color.WHITE,Color.WHITE);
            screen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode", 1.0f,droneSprite.getRenderPosition());
		}
		super.onDeadLoud();
	}

	/**
	 * Handles soft death events for the entity.
	 * This method disables rendering, damage processing, target highlighting, and gun platform.
	 * It does not trigger explosions or play sound effects.
	 */
	@Override
	protected void onDeadSoft() 
	{
		// Same guard as onDeadLoud; soft death has no effects or sound.
		if(!isAlive()|| !initialized)
			return;// Death occurs only on Alive Craft...always.....
		// diable all.
		droneSprite.setVisible(false);// disable rendering
		healthBar.setEnabled(false);
		healthBar.setRendering(false);
		damage.markDead();// disable damage processing
		if(targetBox != null)
			targetBox.deactivate();// disable targetHighlight
		
		if(gunPlatform != null)
			gunPlatform.setActive(false);// disable gun platform
		super.onDeadSoft();
	}
	
	/**
	 * - Handles detonation death events for the entity.
	 * This method disables rendering, damage processing, target highlighting, and gun platform.
     * - It also triggers explosions, plays sound effects and adds visual effects.
	 */
	@Override
	protected void onDeadDetonate() 
	{
		if(!isAlive()|| !initialized)
			return;// Death occurs only on Alive Craft...always.....
		// explosions
		droneSprite.setVisible(false);// disable rendering
		healthBar.setEnabled(false);
		healthBar.setRendering(false);
		damage.kill();// disable damage processing
		if(targetBox != null)
			targetBox.deactivate();// disable targetHighlight
		
		if(gunPlatform != null)
			gunPlatform.setActive(false);// disable gun platform
		
		// simulate events in client Time and Physics, not while zone is changing
		if(screen.getZone() == getZone() && screen.isZoneReady())
		{
			// Detonation uses a blast and 30 flash particles where loud death uses a flash and 50.
			screen.particles.spawnShipBurst(droneSprite.getRenderPosition2D(), 3.0f);
	        screen.particles.emitSpark(ParticleType.Flash,new Vector2(droneSprite.getRenderPosition().x,droneSprite.getRenderPosition().y), Vector2.Zero, 30,Color.WHITE,Color.WHITE);
	        screen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode", 1.0f,droneSprite.getRenderPosition());
		}
		super.onDeadLoud();
	}
	
	// death explosion
		/**
		 * Starts the explosion animation at the given position.
		 * The sprite starts behind the position, moves along the heading and
		 * returns to the position when the timer runs out.
		 */
		private void startExplosion(float posX,float posY,float heading)
		{
			// While the zone is not ready, nothing moves and damage stays as the caller left it.
			if(screen.isZoneReady() == false)// do not simulate events while zone is changing
				return;
			damage.unregister();// disable damage object
			explosionOrigin.x = posX;
			explosionOrigin.y = posY;
			explosionDir.x = 0f;
		    explosionDir.y = 1f;
		    // Vector2.rotate takes degrees, hence the conversion: heading PI/2 turns (0, 1) into
		    // (-1, 0).
		    explosionDir.rotate((float) (heading * (180.0f/Math.PI)));
			explosionDir.nor();
		    // atan2(-x, y) gives the heading back for the texture: for (-1, 0) it is PI/2.
		    float explosionTextureDirection = (float) Math.atan2(-explosionDir.x, explosionDir.y);// get new heading
			// calculate a point behind the position, in the given direction and radius 
			explosionEnd.x = explosionOrigin.x - (explosionDir.x)*explosionRadius;
			explosionEnd.y = explosionOrigin.y - (explosionDir.y)*explosionRadius;
			particlePos.x = explosionEnd.x;
			particlePos.y = explosionEnd.y;
					droneSprite.jumpTo(explosionEnd.x, explosionEnd.y,0f);
					droneSprite.setRotation(explosionTextureDirection);
					// Stretched into a 1 x 7 streak; onAliveUpdate restores scale when the timer
					// runs out.
					droneSprite.setSize(1f, 7f);
				
					screen.particles.spawnWarp(explosionEnd, 100f,true);
					screen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1.0f, droneSprite.getRenderPosition());
			// explosionRadius is both the start distance and the timer.
			explodeTimer = explosionRadius;// time the explosion animation
			exploding = true;
		}
	
}
