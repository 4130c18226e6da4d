/*
 * Client-side turret drone whose gun, shield and sprites are built from a TurretGunPlatform entry
 * and kept in step with a networked entity. onInit calls buildTurret, which creates every part and
 * sets initialized; nearly every other override returns early until then. syncFromEntity reads the
 * gun type, shield strength, killer and lock target, and applyNetworkState turns changed bits of
 * FireBulletInteger into shots. While unlocked, the sprites follow the physics body; once
 * lockDrone parents them to another drone's sprite, the physics body follows the sprites and their
 * visibility mirrors that drone.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.physics.IPhysicsObject;
import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute;
import miretia.utility.ProtocolUtils;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.composite.GunPlatform;
import brasalio.game_objects.composite.TurretGunPlatform;
import brasalio.game_objects.composite.TurretGunPlatform.TurretGunType;

/**
 * This version of the turret drone supports being locked to another drone, and its sprites, shield and gun depend on its turret gun platform type
 *
 */
public class TurretDrone2 extends AIDrone {


	private Sprite gunSprite;
	private Sprite baseSprite;//The base of the turret platform
	private TargetBox targetBox;
	private Entity overlaySprite;
	private GunBase gun;
	/**
	 * Drone this turret is mounted on; null while free-standing, which switches onActiveUpdate,
	 * onLateUpdate, applyNetworkState and zone handling to their unlocked paths.
	 */
	private AIDrone lockedDrone;
	/**
	 * Sprite of the locked drone that the turret sprites are parented to; onAliveUpdate compares
	 * against it to detect when that drone has replaced its sprite.
	 */
	private Sprite lockedSprite;
	DamageObject damageObject;
	/**
	 * Last KilledByNetworkID value seen in syncFromEntity.
	 */
	private int killerNetworkId=-1;
	private TurretGunType gunType = TurretGunType.FlagshipBlasterMk1;
	/**
	 * Bitmask of fire bits already acted on, compared against FireBulletInteger in
	 * applyNetworkState.
	 */
	private int fireState=0;
	/**
	 * Starts at -2, so any other received LockedDroneNetworkID makes the first sync attempt a
	 * lock; it changes only when lockDrone succeeds, so a failed lookup is retried on every sync.
	 */
	private int lockedDroneId=-2;
	private Vector2 lockOffset = new Vector2();
	private boolean initialized=false;
	
	/**
	 * Reused by lockDrone to compute the mounted world position without allocating.
	 */
	private Vector2 scratchOffset = new Vector2();
	/**
	 * Every attribute is added before markReady, and each name string must match exactly
	 * the one read later in syncFromEntity, applyNetworkState or spawn.
	 */
	public TurretDrone2(GameScreen game, int slot) {
		super(game, DroneType.Turret, slot);
	
		entity.addAttribute("ShieldHealth",ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("KilledByNetworkID",ServerEntityAttribute.AttributeType.Integer);
		
		entity.addAttribute("LockedDroneNetworkID", ServerEntityAttribute.AttributeType.Integer);
		entity.addAttribute("LockedDroneOffsetX", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("LockedDroneOffsetY", ServerEntityAttribute.AttributeType.Float);
		
		
		entity.addAttribute("TurrentGunPlatformType",ServerEntityAttribute.AttributeType.Byte);
		
		entity.addAttribute("FireBulletInteger",ServerEntityAttribute.AttributeType.Integer);
		entity.markReady();
	}

	@Override
	public void deactivate() {
		 // Each part is null-checked, so deactivate works whether or not buildTurret has run.
		 if(gunSprite!=null)gunSprite.destroy();
		 if(baseSprite!=null)baseSprite.destroy();
		 if(damageObject!=null)damageObject.destroy();
		 if(targetBox!=null)targetBox.destroy();
		 if(overlaySprite!=null)overlaySprite.destroy();
		 if(gun!=null)gun.reset();
		super.deactivate();
		
	}
	
	
	@Override
	protected void setName(String name) {
		// Before buildTurret has run, name, team and colour changes are dropped entirely,
		// including the base class call.
		if(!initialized) return;
		if(overlaySprite!=null)overlaySprite.setTextureName(name);
		super.setName(name);
	}
	@Override
	protected void setTeam(int team) {
		if(!initialized) return;
		if(damageObject!=null){
			// The team number serves as both the damage owner id and the gun's bullet slot.
			damageObject.setOwnerId(team);
		}
		if(gun!=null)gun.setSlot(team);
		super.setTeam(team);
	}
	
	@Override
	protected void setColor(Color c) {
		if(!initialized) return;
		if(targetBox!=null) targetBox.setColor(c);
		if(gun!=null)gun.setTint(c);
		super.setColor(c);
		
	}
	
	@Override
	protected void updateZone(Zone newZone) {
		
		if(newZone!=getZone()){//if this is a real zone difference
			if(isAlive()) {
				// Entering the viewer's zone respawns the turret at the entity's stored position
				// and heading; setZone must come first because spawn registers the damage object
				// and target box only when the drone's zone matches the screen's.
				if(newZone==screen.getZone()&&newZone!=Zone.IntraSteller){
					float px = entity.getFloatAttribute("PositionX");
					float py = entity.getFloatAttribute("PositionY");
					Vector2 p = new Vector2(px, py);
					float h = entity.getFloatAttribute("ShipRadian");
					setZone(newZone);// update current zone
					spawn(p, Vector2.Zero, h);
				}
				else if(getZone()==screen.getZone()) {
					// Leaving the viewer's zone removes the physics body and damage registration
					// and hides the sprites, while the drone stays alive.
					physicsBody.destroyBody();
					damageObject.unregister();
					setInZone(false);
					gunSprite.setVisible(false);
					baseSprite.setVisible(false);
					if(targetBox!=null)targetBox.deactivate();
				}
			}
			
			super.updateZone(newZone);
			
		}
		
		
	}
	
	@Override
	protected void onZoneChanged(Zone oldZone, Zone newZone) {
		
		// Leaving the current zone deactivates the gun, unregisters the damage object and hides
		// the overlay and target box.
		if(oldZone==getZone()) {
			
			if(isAlive()) {
				if(gun!=null)gun.setActive(false);
				damageObject.unregister();
				
					if(lockedDrone==null){//when locked, the sprites follow the locked drone's visibility
						gunSprite.setVisible(false);
						baseSprite.setVisible(false);
					}
				
				if(targetBox!=null)targetBox.deactivate();
				overlaySprite.setVisible(false);
			}
		}
		else if(newZone==getZone() &&getZone()!=Zone.IntraSteller) {
			
			if(isAlive()) {
				damageObject.register();
				
					if(lockedDrone==null){//when locked, the sprites follow the locked drone's visibility
						gunSprite.setVisible(true);
						baseSprite.setVisible(true);
						overlaySprite.setVisible(true);
					}
				
				if(targetBox!=null)targetBox.activate(getTeam(), false, false);
				// Clears the fire bitmask so that the next applyNetworkState compares received
				// bits against 0.
				fireState=0;
				
			}
		}
		
		super.onZoneChanged(oldZone, newZone);
	}
	private void setGunType(TurretGunType gunType) {
		if(!initialized) return;
		// Only a real change rebuilds anything; the old gun sprite's visibility is carried over to
		// the new sprites.
		if(gunType!=this.gunType) {
			this.gunType = gunType;
		
			boolean vis=true;
			if(gun!=null){
				gun.reset();
			}
			if(gunSprite!= null) {
					vis=gunSprite.isVisible();
					gunSprite.destroy();
					baseSprite.destroy();
			}
					
			
			// Same selection as buildTurret: the platform's gun type picks the GunBase subclass,
			// built with the current team as slot and colour as tint.
			TurretGunPlatform platform = TurretGunPlatform.platforms.get(gunType);
			Bullets.BulletType gt = platform.getGunPlatform().getBulletType();
			if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterSingleShot) {
				gun=  new DelayedShotGun(screen, getTeam(), getColor(), gt);
			}
			else
			if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterTripleShot) {
				gun=  new BurstGun(screen, getTeam(), getColor(), gt);
			}
			else
			if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterAuto) {
				gun=  new AlternatingGun(screen, getTeam(), getColor(), gt);
			}
			else
			if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.CapitalBeam) {
				gun=new BeamWeapon(screen, getTeam(), getColor(), gt);
			}
			
			damageObject.configure(DamageObject.ShieldShapeType.Eliptic,true, Shield.byType.get(platform.getShieldType()));//the turret uses an elliptic shield shape
			baseSprite=  new Sprite(screen.game.getGraphicsEngine(),
					"turretbase",true,GraphicsEngine.BlendType.AlphaBackground, 12);
					baseSprite.setSize(platform.getRotationSpeed(),platform.getRotationSpeed());
					baseSprite.setVisible(vis);
			gunSprite = new Sprite(screen.game.getGraphicsEngine(),
					platform.getSpriteName(),true,GraphicsEngine.BlendType.AlphaBackground, 12);
					gunSprite.setSize(platform.getRotationSpeed(),platform.getRotationSpeed());
					gunSprite.setVisible(vis);
			// The target box, overlay and damage object still point at the destroyed sprite until
			// they are re-attached here.
			targetBox.setTexture(gunSprite);
			overlaySprite.setSprite(gunSprite);
			damageObject.setAttachedSprite(gunSprite);
			
		}
	}

	/**
	 * Places the turret at the drone's position plus the offset rotated by the drone's heading,
	 * then parents the sprites using the unrotated offset. Example: offset (0,2), heading π/2 and
	 * drone at (10,10) give a world position of (8,10). If the drone or its sprite is not found,
	 * no lock state changes.
	 */
	private void lockDrone(int droneNetworkId,float xOff,float yOff) {
		if(!initialized) return;
		AIDrone dr = screen.findDrone(droneNetworkId);
		if(dr!=null){
			Sprite drs = dr.getSprite();
			if(drs!=null){
			scratchOffset.x=xOff;
			scratchOffset.y=yOff;
			scratchOffset.rotate((float) Math.toDegrees(dr.getHeading()));
			scratchOffset.x +=dr.getPosition().x;
			scratchOffset.y +=dr.getPosition().y;
			
			
			//first we go from where we are to the craft
			gunSprite.setPosition(scratchOffset.x,scratchOffset.y, 0);
			baseSprite.setPosition(scratchOffset.x,scratchOffset.y, 0);
			this.physicsBody.setPosition(scratchOffset);
			//parent sprites to drone
			gunSprite.setParent(drs);
			gunSprite.setOffset(xOff, yOff);
			baseSprite.setParent(drs);
			baseSprite.setOffset(xOff, yOff);
			
			
			lockedSprite=drs;
			lockedDrone = dr;
			lockOffset.x=xOff;
			lockOffset.y=yOff;
			lockedDroneId =droneNetworkId;
			
			}
		}
	}
	
	private void buildTurret(){
		
		TurretGunPlatform platform = TurretGunPlatform.platforms.get(gunType);
		
		physicsBody.initialize(screen.physics,IPhysicsObject.PhysicsObjectType.Drone,0,0,0,false);
		physicsBody.destroyBody();
		// The damage object wraps the physics body and takes the team as its owner.
		damageObject = new DamageObject(screen,getTeam(),physicsBody);
		
		
		baseSprite=  new Sprite(screen.game.getGraphicsEngine(),
				"turretbase",true,GraphicsEngine.BlendType.AlphaBackground, 12);
				baseSprite.setSize(platform.getRotationSpeed(),platform.getRotationSpeed());
				// All parts start hidden and the target box inactive; spawn or zone entry makes
				// them visible.
				baseSprite.setVisible(false);
		gunSprite = new Sprite(screen.game.getGraphicsEngine(),
				platform.getSpriteName(),true,GraphicsEngine.BlendType.AlphaBackground, 12);
				gunSprite.setSize(platform.getRotationSpeed(),platform.getRotationSpeed());
				gunSprite.setVisible(false);
				
		if(gun!=null){
			gun.reset();
		}

		Bullets.BulletType gt = platform.getGunPlatform().getBulletType();
		if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterSingleShot) {
			gun=  new DelayedShotGun(screen, getTeam(), getColor(), gt);
		}
		else
		if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterTripleShot) {
			gun=  new BurstGun(screen, getTeam(), getColor(), gt);
		}
		else
		if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.BlasterAuto) {
			gun=  new AlternatingGun(screen, getTeam(), getColor(), gt);
		}
		else
		if(platform.getGunPlatform().getGunType()==GunPlatform.GunType.CapitalBeam) {
			gun=new BeamWeapon(screen, getTeam(), getColor(), gt);
		}
		
		damageObject.configure(DamageObject.ShieldShapeType.Eliptic,true, Shield.byType.get(platform.getShieldType()));//the turret uses an elliptic shield shape
		damageObject.setAttachedSprite(gunSprite);
		
		damageObject.unregister();//we wont register until its spawned
		
		targetBox =new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.Broken,getColor(),gunSprite);
		targetBox.deactivate();
		overlaySprite = new Entity(screen.game.getGraphicsEngine(), "default", new Vector2(0.0F, 2.0F));
		overlaySprite.setSprite(gunSprite);
		overlaySprite.setVisible(false);
		// Set last, so every guarded method sees a fully built turret.
		initialized =true;
	}
	
	@Override
	protected void onInit() {
		
		buildTurret();
		setSynced(true);
		super.onInit();
	}

	
	@Override
	protected void onAliveUpdate(float dt) {
		if(!initialized) return;
		// When the locked drone's sprite has been destroyed and replaced, the turret sprites are
		// re-parented to the new one so they keep following it.
		if(lockedDrone!=null&& lockedDrone.getSprite()!=null) {
			if(lockedSprite!=null && lockedSprite.isDestroyed()) {
				//re-parent to the locked drone's current sprite
				Sprite dr =lockedDrone.getSprite();
				if(dr!=null) {
					gunSprite.setParent(dr);
					baseSprite.setParent(dr);
					lockedSprite=dr;
				}
			}
			
		}
		
		
		// The gun is updated from the sprite's render position, so a locked turret fires from
		// where it is drawn.
		gun.update(dt, gunSprite.getRenderPosition2D(), physicsBody.getVelocity(), getHeading());

		if(this.targetBox!=null){
			targetBox.update(dt);
		}

	}
	@Override
	protected void onLateUpdate(float dt) {
		// A locked turret copies the host sprite's visibility every frame, which is why zone and
		// spawn code leave its sprites alone while locked.
		if(lockedDrone!=null && lockedDrone.getSprite()!=null&& isAlive()&&getZone()!=Zone.IntraSteller) {
			gunSprite.setVisible(  lockedDrone.getSprite().isVisible());
			baseSprite.setVisible( lockedDrone.getSprite().isVisible());
		}else if(getZone()==Zone.IntraSteller){
			gunSprite.setVisible(false);
			baseSprite.setVisible(false);
		}
	}
	@Override
	protected void onActiveUpdate(float dt) {
		if(!initialized) return;
		
		
		if(lockedDrone!=null) {
			
			// When locked, the sprite is driven by its parent, so the physics body is moved to
			// match; when unlocked, the sprites snap to the physics body.
			physicsBody.setPosition(gunSprite.getRenderPosition2D());
		}
		else {
			gunSprite.jumpTo(physicsBody.getPosition().x, physicsBody.getPosition().y, 0);
			baseSprite.jumpTo(physicsBody.getPosition().x, physicsBody.getPosition().y, 0);
		}
		
		
		gunSprite.setRotation(getHeading());
		
	
	}
	@Override
	protected boolean syncFromEntity() {
		if(!initialized) return false;
				// NotDefined never replaces the current gun type.
				byte gt = entity.getByteAttribute("TurrentGunPlatformType");
					TurretGunType engIdx = TurretGunType.fromByte(gt);
				if(gunType!=engIdx&&engIdx!=TurretGunType.NotDefined) {
					this.setGunType(engIdx);
				}
				int kb = entity.getIntAttribute("KilledByNetworkID");
				if(killerNetworkId!=kb){
					killerNetworkId= kb;
					
					
				}
				float sp = entity.getFloatAttribute("ShieldHealth");
				
				// Shield strength is pushed on every sync, not only when it changes.
				damageObject.setStrength(sp);
				int ldrId = entity.getIntAttribute("LockedDroneNetworkID");
				// A lock is attempted only when the received id differs from the last successful
				// lock.
				if(lockedDroneId!=ldrId){
					float offx = entity.getFloatAttribute("LockedDroneOffsetX");
					float offy = entity.getFloatAttribute("LockedDroneOffsetY");
						this.lockDrone(ldrId, offx, offy);
					
				} 
					return super.syncFromEntity();
					
	}

	@Override
	protected void applyNetworkState(float dt) {
		// When locked, the base network update is skipped and only ShipRadian is read, since the
		// turret's position comes from its parent sprite.
		if(lockedDrone==null) { //dont get ship radian here if locked down
			super.applyNetworkState(dt);
		}else
		{
			this.shipRadian = entity.getFloatAttribute("ShipRadian");
		}
		if(!initialized) return;
		//shoot gun here if new gun vers detected
		int fireBullet =entity.getIntAttribute("FireBulletInteger");
		// fireState is shifted right by the number of versions between syncs and then XORed with
		// the received bits; the lowest differing bit fires one shot and is marked in fireState.
		// Example: with fireState 0 and fireBullet 0b100, bits 0 and 1 match, fireState becomes
		// 0b100, and bit 2 differs, so exactly one shot fires.
		int ldi = fireState>>>(entity.getLastUpdate()-getLastSyncVersion());
		int t =fireBullet^ldi;
		for(int i =0;i<32;i++) {
			if(ProtocolUtils.isBitSet(t, i)) {
				fireState =ProtocolUtils.setBit(fireState, i);
				// The bit is consumed even when the drone is in another zone or has no gun; only
				// the shot is skipped.
				if(gun!=null&&getZone()==screen.getZone()) {
					this.gun.shoot(this.gunSprite.getRenderPosition2D(), physicsBody.getVelocity(),getShipRadian());
				}
				break;
			}
			else
			{
				// Each matching bit resets fireState to the received value, so when no bit
				// differs, fireState ends equal to fireBullet.
				fireState =fireBullet;
			}
		}
		
	}


	@Override
	protected void spawn(Vector2 pos, Vector2 vel,float heading) {
		if(!initialized) return;
		gunSprite.jumpTo(pos.x, pos.y, 0);
		baseSprite.jumpTo(pos.x, pos.y, 0);
		gunSprite.setRotation(heading);
				// A value of 0 or below means unlocked; a locked turret's sprite visibility is
				// left to onLateUpdate.
				if(entity.getIntAttribute("LockedDroneNetworkID")<=0){
					gunSprite.setVisible(true);
					baseSprite.setVisible(true);
					overlaySprite.setVisible(true);
				}
		gun.release();
		
		// Shields are restored on every spawn, while registration and the target box are enabled
		// only in the viewer's zone.
		this.damageObject.restore();
		if(screen.getZone()==this.getZone()) {
			damageObject.register();
			if(targetBox!=null)targetBox.activate(getTeam(), false, false);
		}
		
		
		
		super.spawn(pos, vel, heading);
		
	}
	
	@Override
	protected void onDeadLoud() {
		// The isAlive check stops a second death from repeating the teardown and effects.
		if(!isAlive()|| !initialized) return;
		
		 gunSprite.setVisible(false);
		 baseSprite.setVisible(false);
		 // Loud death calls kill on the damage object, whereas soft death only calls markDead.
		 damageObject.kill();
		 if(targetBox!=null)targetBox.deactivate();

		 overlaySprite.setVisible(false);
		 gun.setActive(false);
		 
		 
		// Explosion effects and sound play only when the turret is in the viewer's zone and that
		// zone is ready.
		if(screen.getZone()==this.getZone()&&screen.isZoneReady()) {
			//explosion effect and sound
			screen.particles.emitPuffSized(ParticleEffect.ParticleType.Flash, new Vector2(gunSprite.getRenderPosition().x,gunSprite.getRenderPosition().y), Vector2.Zero, 100, 0.5f, Color.WHITE, Color.WHITE);
			screen.particles.spawnBurstAt3(ParticleEffect.ParticleType.Flash, gunSprite.getRenderPosition(), 3, 75, 5, 2.5f, false, Color.WHITE, Color.WHITE);
			screen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode", 1.0f, gunSprite.getRenderPosition());
			
		}
		
		super.onDeadLoud();
	}
	@Override
	protected void onDeadSoft() {
		if(!isAlive()|| !initialized) return;
		 // Hides and disables the turret the same way as onDeadLoud but emits no effects or sound.
		 gunSprite.setVisible(false);
		 baseSprite.setVisible(false);
		 damageObject.markDead();
		 if(targetBox!=null)targetBox.deactivate();
		 overlaySprite.setVisible(false);
		 gun.setActive(false);
		
		 super.onDeadSoft();
	}





	

}
