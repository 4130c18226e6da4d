/*
 * Client-side view of a flagship drone driven by a server entity. The constructor declares the
 * attributes it reads, onInit builds the shield object, view and physics body, and syncFromEntity
 * copies type, shield strength, docking and trans-warp flags on each sync unless an approach or
 * warp-out flight is running. Zone changes arrive two ways: updateZone when the entity's zone
 * changes, and onZoneChanged when the local client changes zone; both show, hide, register or
 * unregister the shield and docking bodies. A spawn that arrives before initialization is stored
 * and replayed at the end of initialize. The approach and warp-out flights are animated in
 * onAliveUpdate and onLateUpdate through a shared direction vector and position, and while they
 * run they block onActiveUpdate and syncing.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute;
import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.composite.FlagshipDrone;
import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;

import wolf359.gameplay.game_screen.DamageObject.ShieldShapeType;

/**
 * Flagship drone avatar.
 *  - syncs its flagship type, shield, docking and trans-warp state from the server entity
 *  - plays a warp-in approach when spawned in the local zone and a warp-out when leaving it
 *  - creates docking port bodies while the entity reports docking
 */

public class PlayerFlagshipDrone extends AIDrone implements HudBossTarget {

	
 
	/**
	 * Three box bodies that form the docking port; dock creates all three together and undock
	 * destroys them together, treating a null left body as not docked.
	 */
	private Body dockingBodyLeft;
	private Body dockingBodyRight;
	private Body dockingBodyFront;
	
	/**
	 * Spawn arguments saved when spawn runs before initialize; initialize replays them when
	 * pendingPlacement is set.
	 */
	private Vector2 pendingPosition;
	private Vector2 pendingVelocity;
	private float pendingRadian;
	private float dockRadian;
	DamageObject damage;
	private FlagshipDroneView graphic;
	/**
	 * Distance left in the approach flight. It starts at approachDistance and falls by 135 per
	 * second while the view moves 150 per second: with 20 the flight ends after about 0.15 s, when
	 * the view has moved about 22 units, and is then snapped back to target.
	 */
	private float pathRemaining;
	/**
	 * Set on every loud death; onZoneChanged uses it to play a shield dissolve at dockPosition and
	 * dockRadian when the client enters the zone of a dead flagship.
	 */
	private boolean dockRequested = false;
	private FlagshipDroneType flagshipType = FlagshipDroneType.Honor;
	private int killerNetworkId = -1;
	private float approachDistance = 20f;
	private boolean approaching = false;
	private boolean warping = false;
	/**
	 * Working position of the view during the approach and warp-out flights; z is never changed
	 * from 0.
	 */
	private Vector3 position = new Vector3();
	/**
	 * Unit heading vector shared by the approach and warp-out flights.
	 */
	private Vector2 direction = new Vector2();
	private Vector2 target = new Vector2();
	private Vector2 approachPoint = new Vector2();
	/**
	 * Ends the warp-out flight: when accumulate reports its 0.5 threshold reached, onLateUpdate
	 * hides the view and clears warping.
	 */
	private ThresholdAccumulator warpTimer = new ThresholdAccumulator(0.5f);
	private boolean transWarping = false;
	/**
	 * Loop handle for the trans-warp charge sound; it is -1 until the first playLoop and is passed
	 * back to playLoop and stopLoop.
	 */
	private long chargeSoundId = -1;
	private boolean docked = false;
	/**
	 * Set at the end of initialize; setters, sync and spawn skip or defer their work until then
	 * because graphic and damage do not exist before.
	 */
	private boolean initialized = false;
	private boolean pendingPlacement = false;
	
	private Vector2 dockPosition = new Vector2();
	/**
	 * Only returned as the HUD label by getLabel.
	 */
	private String dockingMode = PlayerFlagShipMode.Docking.toString();
	
	
	/**
	 * Working vectors reused by dock to place the three port bodies without allocating.
	 */
	Vector2 dockOffset = new Vector2();
	Vector2 dockPos = new Vector2();
	Vector2 dockPoint = new Vector2();
	private FlareBurst warpEffect;
	
	
    
	/**
	 * Every attribute must be declared before markReady(); the getters used in sync and zone handling
	 * read only these names and the base ones.
	 */
	public PlayerFlagshipDrone(GameScreen screen, int entityId) {
		super(screen, DroneType.PlayerFlagShip, entityId);
		
		// FlagshipType is sent as a byte ordinal and mapped through FlagshipDroneType.fromOrdinal
		// in syncFromEntity.
		entity.addAttribute("FlagshipType", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("ShieldHealth", ServerEntityAttribute.AttributeType.Float);
	
		entity.addAttribute("KilledByNetworkID", ServerEntityAttribute.AttributeType.Integer);
		
		//docking port state
		entity.addAttribute("Docking", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("DockingPositionX", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("DockingPositionY", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("DockingRadian", ServerEntityAttribute.AttributeType.Float);
		
		// A TransWarp value of 1 starts the charge-up effect and sound in syncFromEntity; any
		// other value stops them.
		entity.addAttribute("TransWarp", ServerEntityAttribute.AttributeType.Byte);
		entity.markReady();
		
		this.warpEffect = new FlareBurst(screen);
		
		
	}

	/**
	 * This drone can be spawned in different classes
	 */
	public FlagshipDrone.FlagshipDroneType getFlagshipType() {
		return this.flagshipType;
	}
	/**
	 * remove this objects sprite from the registry
	 */
	@Override
	public void deactivate() {
		// Releases the view, the shield object, any port bodies and the charge loop before the
		// base class deactivates.
		if(graphic != null)graphic.destroy();
		if(damage != null)damage.destroy();
		undock();
		screen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
		super.deactivate();
	}
	
	@Override
	protected Sprite getSprite() {
		return graphic != null? graphic.getSprite() : null;
	}
	@Override
	protected void setName(String name) {
		// Before initialize the view and shield object are absent, so name, team and color updates
		// are dropped, including the base class call.
		if(!this.initialized)return;
		if(graphic != null)graphic.setLabel(name);
		super.setName(name);
	}
	@Override
	protected void setTeam(int team) {
		if(!this.initialized)return;
		if(damage != null)damage.setOwnerId(team);
		super.setTeam(team);
	}
	@Override
	protected void setColor(Color color) {
		if(!this.initialized)return;
		if(graphic != null)graphic.setColor(color);
		super.setColor(color);
	}
	

	@Override
	protected void updateZone(Zone zone) {
		
		// The branches below treat getZone as the zone the entity is leaving and zone as the one
		// it enters.
		if(zone == this.getZone())return; //no change
		
		if(this.isAlive()) {
			
			//***** Warping in ************
			if(zone == this.screen.getZone() ) {
				float x = this.entity.getFloatAttribute("PositionX");
				float y = this.entity.getFloatAttribute("PositionY");
				// Velocities arrive as quantized bytes and are scaled back with the protocol's
				// factor of 25.
				float velX = ProtocolUtils.dequantize(this.entity.getByteAttribute("VelocityX"),25f);
				float velY = ProtocolUtils.dequantize(this.entity.getByteAttribute("VelocityY"),25f);
				Vector2 velocity = new Vector2(velX,velY);
	            Vector2 position = new Vector2(x,y);
				float radian = entity.getFloatAttribute("ShipRadian");
				this.setZone(zone);
				this.spawn(position, velocity, radian);
				
				
				System.out.println("Flagship warping in: "+ zone);	
				
				//***** Warping out ************
			}else if(this.getZone() == this.screen.getZone() ) {
				
				this.physicsBody.destroy();
				this.damage.unregister();
				this.setInZone(false);
				// Leaving for IntraSteller plays the long warp-out, where onLateUpdate flies the
				// view forward from its current origin for 0.5 s. Any other destination only hides
				// the view behind a small warp burst.
				if(zone == Zone.IntraSteller) {
						position.x = graphic.getOrigin().x;
						position.y = graphic.getOrigin().y;
					
						// The heading in radians is converted to degrees for Vector2.rotate: with
						// heading 0 the direction stays (0,1), and with PI/2 it becomes (-1,0).
						direction.x = 0f;
						direction.y = 1f;
						direction.rotate((float)(this.getHeading() * (180 / Math.PI)));
						direction.nor();
						
						damage.setEnabled(false);
						this.screen.particles.spawnWarp(graphic.getOrigin(), 100, true);
						this.screen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1f, graphic.getOrigin());
						
						warping = true;
						undock();	
						this.warpEffect.stop();
						this.screen.game.getGraphicsEngine().getAudio().stopLoop(this.chargeSoundId);
	
				}else {
					
					this.screen.particles.spawnWarp(graphic.getOrigin(), 20, true);
					graphic.setVisible(false);
				}
				System.out.println("ship setting new zone warping out: "+ zone);		
			}	
		}
		super.updateZone(zone);
	
	}
	@Override
	protected void onZoneChanged(Zone currentZone, Zone newZone) {
	
		// This method handles the local client moving between zones while the flagship stays where
		// it is; currentZone and newZone are the client's zones.
		if(currentZone == this.getZone()) {//client moving out of this zone
								
			if(this.isAlive()) {				
				this.damage.unregister();
				this.graphic.setVisible(false);
				
				if(docked) {
					undock();
					this.warpEffect.stop();
					this.screen.game.getGraphicsEngine().getAudio().stopLoop(this.chargeSoundId);
				}
			}else {
				// A dead flagship keeps only its shield drawn, and the shield is hidden while the
				// client is away.
				this.graphic.setShieldVisible(false);
			}
			
			System.out.println("DEBUG: flagship, client moved away from this zone: "+ newZone);
			
			
		}else if(newZone == this.getZone()) {
			
			
			
			if(this.isAlive()) {
				this.damage.register();
				this.graphic.setVisible(true);
				
				// IntraSteller shows the compact view with the shield object disabled, and every
				// other zone shows the full view with it enabled; spawn applies the same rule.
				if(newZone == Zone.IntraSteller ) {
					this.graphic.setCompact(true);
					this.damage.setEnabled(false);
				}else {
					this.graphic.setCompact(false);
					this.damage.setEnabled(true);
				}
				
				// Ports are only built while the client views this zone, so a Docking flag that
				// arrived while the client was away is applied here.
				if(this.entity.getByteAttribute("Docking") == 1 && !this.docked) {
					this.dock();
				}
				
				// If the warp-out flight was still running, it is cancelled and the view is placed
				// at the physics body's position and heading.
				if(this.warping) {
					warping = false;
					graphic.translate(physicsBody.getPosition().x,physicsBody.getPosition().y,0);
					graphic.setRotation(getHeading());
				}
				
				
			}else {
				
				if(!this.graphic.isShieldActive() && this.dockRequested) {
					//show a dissolve effect on the shield when entering
					//the zone after the flagship has died.
					this.graphic.applyShieldImpact(dockPosition,Vector2.Zero, dockRadian);
				}		
				this.graphic.setShieldVisible(true);
			}		
			
			System.out.println("DEBUG: flagship, client switching to this zone: "+ newZone);
			
		}
		
		super.onZoneChanged(currentZone, newZone);		
	}
	private void setFlagshipType(FlagshipDroneType type) {
		
		// Unchanged types and calls made before initialize are skipped. Otherwise the physics and
		// shield presets for the type are swapped in, the view is re-skinned, and the body is
		// re-initialized with the preset's speed, acceleration and damping.
		if(this.flagshipType == type || !this.initialized)return;
		
		
		FlagshipDrone flagshipPreset = FlagshipDrone.presets.get(type);
		
		gameObject = Physics.byType.get(flagshipPreset.getPhysicsType());
		Shield shield = Shield.byType.get(flagshipPreset.getShieldType());
		
		graphic.setDroneType(type);
		
		this.damage.configure(ShieldShapeType.Eliptic, true, shield);
		damage.setParticles(false);		
		damage.setAttachedSprite(graphic.getSprite());	
		
		this.physicsBody.initialize(this.screen.physics,PhysicsObjectType.FlagShip,  this.gameObject.getMaxSpeed(),
				this.gameObject.getAcceleration(),this.gameObject.getDamping(),false);
		
		
		// Stored last, so a type that arrives before initialize still differs afterwards and is
		// retried on later syncs.
		this.flagshipType = type;
	
	}
	

	/**
	 * called only if the drone is to be used in the game
	 */
	private void initialize() {		
	
		//shield game object to attach sprite
		this.damage = new DamageObject(screen, this.getTeam(), this.physicsBody);
		this.setShield(damage);
		
		
		//initialize the graphic
		this.graphic = new FlagshipDroneView(this.screen.game.getGraphicsEngine(),this.flagshipType);
		// The view and presets start from the default Honor type; the server's type is applied
		// afterwards by setFlagshipType during sync.
		FlagshipDrone flagshipPreset = FlagshipDrone.presets.get(this.flagshipType);
		
		
		gameObject = Physics.byType.get(flagshipPreset.getPhysicsType());
		Shield shield = Shield.byType.get(flagshipPreset.getShieldType());
		this.damage.configure(ShieldShapeType.Eliptic, true, shield);
		damage.setParticles(false);		
		damage.setAttachedSprite(graphic.getSprite());	
		
		//register the body in the engine
		//Flagship is immediately disabled on spawn
		damage.unregister();
		this.physicsBody.initialize(this.screen.physics,PhysicsObjectType.FlagShip,  this.gameObject.getMaxSpeed(),
				this.gameObject.getAcceleration(),this.gameObject.getDamping(),false);
		
		// The body is initialized with the preset parameters and then destroyed, so the flagship
		// starts out disabled, as the comment above says.
		this.physicsBody.destroy();
		this.initialized = true;
		
		// A spawn that arrived before initialization is replayed now with its stored arguments.
		if(pendingPlacement)this.spawn(pendingPosition,  pendingVelocity,  pendingRadian);
	}

	@Override
	protected void onInit() {
		initialize();
		this.setSynced(true);
		super.onInit();
	}
	

	@Override
	protected void onAliveUpdate(float delta) {
		if(initialized) {
			if(graphic != null){
				this.graphic.setTargetBoxProgress(delta);
				
				//fly in along the spawn heading until the target point is reached
				if(approaching) {
					position.x += direction.x * 150f * delta;
					position.y += direction.y * 150f * delta;
					
					graphic.translate(position.x,position.y,position.z);
					
					// atan2(-x, y) turns the direction back into the heading angle: direction
					// (-1,0) gives PI/2.
					float radian =(float) Math.atan2(-direction.x, direction.y);		
					graphic.setRotation(radian);
					pathRemaining -= 135f * delta;
					// On arrival the shield object is registered again and the view is snapped
					// onto the target, which removes the overshoot.
					if(this.pathRemaining <= 0f) {
						this.damage.register();
						graphic.translate(target.x,target.y,0);
						this.approaching = false;
					}	
				}
			}	
			
			// Runs every frame after initialize, so the trans-warp effect tracks the ship's
			// position.
			warpEffect.update(delta, this.getPosition());
		}	
	}
	

	@Override
	protected void onLateUpdate(float delta) {
		//continue in warping direction
		if(this.warping) {
			
		
			float radian =(float) Math.atan2(-direction.x, direction.y);	
			
			//maintain speed of 150 per second
			position.x += direction.x * 150f * delta;
			position.y += direction.y * 150f * delta;
			graphic.translate(position.x,position.y,position.z);
			graphic.setRotation(radian);
			
			// After 0.5 s of warp-out flight the view is hidden, and positioning in onActiveUpdate
			// resumes.
			if(warpTimer.accumulate(delta)) {
				graphic.setVisible(false);
				warping = false;
			}
		}
		
		if(this.graphic != null) graphic.setShieldProgress(delta);
		
		
	}
	@Override
	protected void onActiveUpdate(float delta) {
		if(!initialized)return;
		// The flight animations own the view's transform; otherwise the view follows the physics
		// body every frame.
		if(approaching || warping)return;
		graphic.setRotation(this.getHeading());
		graphic.setPosition(this.physicsBody.getPosition().x,this.physicsBody.getPosition().y,0);
		
		
	}
	@Override
	protected boolean syncFromEntity() {
		boolean result = false;
		// No entity state is taken while a flight animation runs, and false is returned without
		// running the base sync.
		if(approaching || warping) {
			result = false;
		}else {
			if(initialized) {
				
				//good place to sync a sprite change
				FlagshipDroneType type = FlagshipDroneType.fromOrdinal(this.entity.getByteAttribute("FlagshipType"));
				if(this.flagshipType != type){
					this.setFlagshipType(type);
				}
				if(this.killerNetworkId != this.entity.getIntAttribute("KilledByNetworkID")) {
					this.killerNetworkId = this.entity.getIntAttribute("KilledByNetworkID");
				}
				
				//sync shield health
				float strength = this.entity.getFloatAttribute("ShieldHealth");
				this.damage.setStrength(strength);
			 
				//handle docking information for lights
				if(entity.getByteAttribute("Docking") == 1) {
					// Ports are only built for a ship in the viewed zone, and onZoneChanged builds
					// them when the client arrives; undocking happens in any zone.
					if(!this.docked && this.getZone() == this.screen.getZone()) {					
						this.dock();					
					}
				
				}else {
					if(this.docked) {
						undock();
					}
				}
				
				//handle warp effect
				if(entity.getByteAttribute("TransWarp") == 1) {
					
					// The effect and loop start once per change to 1 and only in the viewed zone;
					// transWarping keeps a repeated 1 from restarting the sound.
					if(!this.transWarping && this.getZone() == this.screen.getZone()) {
						this.transWarping =  true;
						this.warpEffect.start();
						this.chargeSoundId = this.screen.game.getGraphicsEngine().getAudio().playLoop("chargeup", chargeSoundId, 1f, getPosition());
					}
				}else {
					if(this.transWarping) {
						this.transWarping = false;
						this.warpEffect.stop();
						this.screen.game.getGraphicsEngine().getAudio().stopLoop(this.chargeSoundId);
					}
				}
				
			}
			//NOTE order in which properties are set
			result = super.syncFromEntity();
		}
		return result;
	}
	@Override
	protected void applyNetworkState(float delta) {
	
		super.applyNetworkState(delta);	
	}
	@Override
	protected void spawn(Vector2 position, Vector2 velocity, float radian) {
		
		// Before initialize, the arguments are only stored in the pending fields, and initialize
		// replays them.
		if(this.initialized) {
			// reset the state
			graphic.translate(position.x,position.y,0);
			graphic.setRotation(radian);
			
			this.damage.restore();
			
			
			// Only a ship in the viewed zone is registered, shown and given the approach flight;
			// in other zones the view is only placed.
			if(this.screen.getZone() == this.getZone()) {
				if(this.getZone() == Zone.IntraSteller ) {
					this.graphic.setCompact(true);
					this.damage.setEnabled(false);
				}else {
					this.graphic.setCompact(false);
					this.damage.setEnabled(true);
				}
				
				this.damage.register();
				this.graphic.setVisible(true);
				beginApproach(position.x,position.y,radian);	
			}
			
			//always update HUD with latest color
			if(entity.getNetworkId() == this.screen.getFlagshipNetworkId()) {
				this.screen.hud.setRadarColor(this.getColor());
			}

			this.screen.onFlagshipSpawned(entity.getNetworkId());
			
			
			super.spawn(position, velocity, radian);
		}else {
			pendingPosition = position;
			pendingVelocity = velocity;
			pendingRadian = radian;
			pendingPlacement = true;
		}		
		
	}
	
	@Override
	protected void onDeadLoud() {
		
		//every flagship marks itself as requesting dock
		this.dockRequested = true; 
				
		// dockRequested is set even for a ship that is already dead or not yet initialized; the
		// rest needs a live, initialized ship.
		if(!this.isAlive())return;	
		if(!this.initialized)return;
		
		this.damage.kill();	

		if(this.screen.getZone() == this.getZone()) {					
			// Only a ship in the viewed zone plays the warp-out, but the screen is told of the
			// emergency jump in any zone.
			this.onDeadWarpout();	
		}
		this.screen.onFlagshipEmergencyJump(this.entity.getNetworkId());
		super.onDeadLoud();
	}
	
	
	@Override
	protected void onDeadSoft() {
		
		
		if(!this.isAlive())return;	
		if(!this.initialized)return;
		
		// A soft death hides the ship without a warp-out flight or sound and clears the docking
		// and trans-warp effects.
		graphic.setVisible(false);
		this.damage.markDead();	
		
		undock();
		this.warpEffect.stop();
		this.screen.game.getGraphicsEngine().getAudio().stopLoop(this.chargeSoundId);
		super.onDeadSoft();
	

	}
	
	@Override
	protected void onDeadWarpout() {
		
		
		// Sets up the same flight as the IntraSteller warp-out in updateZone, and also marks the
		// view targeted; onLateUpdate then animates it.
		this.position.x = graphic.getOrigin().x;
		this.position.y = graphic.getOrigin().y;
		
		this.direction.x = 0f;
		this.direction.y = 1f;
		this.direction.rotate((float)(this.getHeading() * (180 / Math.PI)));
		this.direction.nor();
		
		this.damage.setEnabled(false);
		this.screen.particles.spawnWarp(graphic.getOrigin(), 100, true);
		this.screen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1f, graphic.getOrigin());
		
		
		undock();	
		this.warpEffect.stop();
		this.screen.game.getGraphicsEngine().getAudio().stopLoop(this.chargeSoundId);
		
		this.graphic.setTargeted(true);
		this.warping = true;

		super.onDeadWarpout();
		
	}
	
	
	/**
	 * start approach towards spawned location
	 */
	private void beginApproach(float x,float y,float radian) {
		
		// If the screen's zone is not ready, no approach is flown; approaching stays false, so
		// onActiveUpdate places the view at the body.
		if(!this.screen.isZoneReady())return;
		
		//disable physics
		this.damage.unregister();
		
		//set target
		target.x = x;
		target.y = y;
		
		//set direction
		direction.x = 0f;
		direction.y = 1f;
		direction.rotate((float)(radian * (180 / Math.PI)));
		direction.nor();
	
		
		float rotation =(float) Math.atan2(-direction.x, direction.y);		
		
		//set position
		approachPoint.x = target.x - direction.x * this.approachDistance;
		approachPoint.y = target.y - direction.y * this.approachDistance;
		this.position.x = approachPoint.x;
		this.position.y = approachPoint.y;
		graphic.translate(approachPoint.x,approachPoint.y,0);
		//rotate
		graphic.setRotation( rotation);
		
		this.screen.particles.spawnWarp(approachPoint, 100, true);
		this.screen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1f, graphic.getPosition());
		
		// pathRemaining counts down in onAliveUpdate, and the shield object is registered again
		// when it reaches zero.
		pathRemaining = this.approachDistance;
		
		graphic.setTargeted(false);
		approaching = true;
	}
	public void setDockingMode(String mode){
		// Only affects the HUD label; the docking bodies do not depend on it.
		dockingMode = mode;
	}

	//HUD Target for flagship
	@Override
	public boolean isLinked() {
		return this.isAlive();
	}
	@Override
	public String getName() {
		return this.getName2();
	}
	@Override
	public boolean isFlagship() {
		return this.entity != null && this.entity.getNetworkId() == this.screen.getFlagshipNetworkId();
	}
	@Override
	public boolean isFriendly() {
		// Friendliness compares the drone's team with the screen's system id.
		return this.getTeam() == this.screen.getSystemId();
	}
	@Override
	public float getShieldFraction() {
		// Reads shield health straight from the entity and divides it by the shield object's
		// maximum: 30 of 60 gives 0.5.
		return entity != null? this.entity.getFloatAttribute("ShieldHealth") / damage.getMaxStrength() : 0f;
	}
	@Override
	public String getLabel() {
		return this.dockingMode;
	}
	//END HUD TARGET STUFF
	
	
	private void undock() {
		// A null left body means no ports exist, so repeated calls do nothing, and the dock lights
		// are not touched then either.
		if(dockingBodyLeft == null)return;
		
			if(dockingBodyLeft != null)this.screen.physics.getWorld().destroyBody(this.dockingBodyLeft);
			if(dockingBodyRight != null)this.screen.physics.getWorld().destroyBody(this.dockingBodyRight);
			if(dockingBodyFront != null)this.screen.physics.getWorld().destroyBody(this.dockingBodyFront);
			dockingBodyLeft = null;
			dockingBodyRight = null;
			dockingBodyFront = null;
			
			this.docked = false;
			graphic.hideDockLights();
		
	}
	private void dock() {
		
		// Existing ports are torn down first, so a repeated dock rebuilds them at the entity's
		// current docking position.
		undock();
		
		if(this.docked)return;
		

		//create docking ports
		//left
		dockPos.x = this.entity.getFloatAttribute("DockingPositionX");
		dockPos.y = this.entity.getFloatAttribute("DockingPositionY");
		float radian = this.entity.getFloatAttribute("DockingRadian");
		// Each port is an offset in the dock's frame, rotated by DockingRadian: at 0 the left port
		// sits 1.5 to the left of the dock position, and at PI/2 the offset (-1.5,0) becomes
		// (0,-1.5).
		dockOffset.x = -1.5f;
		dockOffset.y = 0f;
		dockOffset.rotate((float)(radian * (180 / Math.PI)));
		dockPoint.x = dockPos.x;
		dockPoint.y = dockPos.y;
		dockPoint.x += dockOffset.x;
		dockPoint.y += dockOffset.y;
		// The side walls get sizes 0.25 by 2.5 with the dock's rotation, so they are thin along
		// the dock's x axis and long along its y axis.
		this.dockingBodyLeft = this.screen.physics.addBoxBody(dockPoint.x, dockPoint.y, 0.25f, 2.5f, radian);
		
		//right
		dockOffset.x = 1.5f;
		dockOffset.y = 0f;
		dockOffset.rotate((float)(radian * (180 / Math.PI)));
		dockPoint.x = dockPos.x;
		dockPoint.y = dockPos.y;
		dockPoint.x += dockOffset.x;
		dockPoint.y += dockOffset.y;
		this.dockingBodyRight = this.screen.physics.addBoxBody(dockPoint.x, dockPoint.y, 0.25f, 2.5f, radian);
		
		//front
		dockOffset.x = 0f;
		// The front wall is wide and thin and sits 2.75 ahead along the dock's y axis, closing the
		// far end between the side walls.
		dockOffset.y = 2.75f;
		dockOffset.rotate((float)(radian * (180 / Math.PI)));
		dockPoint.x = dockPos.x;
		dockPoint.y = dockPos.y;
		dockPoint.x += dockOffset.x;
		dockPoint.y += dockOffset.y;
		this.dockingBodyFront = this.screen.physics.addBoxBody(dockPoint.x, dockPoint.y, 1.75f, 0.25f, radian);
		
		this.docked = true;
		// The lights are placed from the dock position and radian, not from the individual port
		// bodies.
		graphic.updateDockLights(dockPos, radian);
	}
}
