/*
 * Client-side view of a turret drone that either stands free in a zone or rides on another drone.
 * The constructor declares the entity attributes. onInit builds the shield object, sprite, target
 * box and crosshair, and syncFromEntity then copies shield health and type, sprite name and size,
 * and the lock target on each sync. While locked, the sprite is parented to the host drone's
 * sprite and the physics body follows the sprite; otherwise the sprite follows the body. Zone
 * handling registers or unregisters the shield object and shows or hides the sprite, and
 * IntraSteller arrivals are neither spawned nor shown again.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute;

import brasalio.game_objects.base.Shield;
import brasalio.game_objects.base.Shield.ShieldType;

import wolf359.gameplay.game_screen.DamageObject.ShieldShapeType;
import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

public class TurretDrone extends AIDrone {

	
	DamageObject damage;
	
	private Sprite turretSprite;
	private TargetBox targetBox;
	private Entity crosshair;
	private AIDrone lockedDrone; 
	private Sprite lockedSprite; //the sprite the turret is locked to
	private int killerNetworkId = -1;
	/**
	 * Starts at -2, so the first sync calls lockOnDrone unless the entity reports -2; it only
	 * changes when a lock succeeds.
	 */
	private int lockedNetworkId = -2;
	private Vector2 lockedOffset = new Vector2();
	
	/**
	 * Defaults used by initialize; syncFromEntity replaces them through setSprite and the
	 * ShieldType attribute.
	 */
	private String spriteName = "MissileTurrent1";
	private float spriteSize = 2.0f;
	private ShieldType shieldType = Shield.ShieldType.DroneTurretMk1;
	/**
	 * Set at the end of initialize; setters, sync, spawn and updates do nothing before then
	 * because the sprite and shield object do not exist yet.
	 */
	private boolean ready = false;
	/**
	 * Working vector for the locked world position.
	 */
	private Vector2 direction = new Vector2();
	
	
	
	public TurretDrone(GameScreen screen, int entityId) {
		super(screen, DroneType.Turret, entityId);
		
		entity.addAttribute("ShieldHealth", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("KilledByNetworkID", ServerEntityAttribute.AttributeType.Integer);
		entity.addAttribute("LockedDroneNetworkID", ServerEntityAttribute.AttributeType.Integer);
		entity.addAttribute("LockedDroneOffsetX", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("LockedDroneOffsetY", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("ClientSprite", ServerEntityAttribute.AttributeType.String);
		entity.addAttribute("ClientSpriteSize", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("ShieldType", ServerEntityAttribute.AttributeType.Byte);
		entity.markReady();
		
	}
	
	@Override
    public void deactivate() {
        // Releases the sprite, shield object, target box and crosshair before the base class
        // deactivates.
        if(turretSprite != null)turretSprite.destroy();
        if(damage != null)damage.destroy();
        if(targetBox != null)targetBox.destroy();
        if(crosshair != null)crosshair.destroy();
        super.deactivate();
    }
	
	@Override
	protected void setName(String name) {
		if(!this.ready)return;
		if(crosshair != null) {
			// The name is used as the crosshair's texture name.
			crosshair.setTextureName(name);
		}
		super.setName(name);
	}
	@Override
	protected void setTeam(int team) {
		if(!this.ready)return;
		
		if(damage != null) {
			damage.setOwnerId(team);
		}
		super.setTeam(team);
	}
	@Override
	protected void setColor(Color color) {
		if(!this.ready)return;
		if(targetBox != null) {
			targetBox.setColor(color);
		}
		
		super.setColor(color);
	}
	
	@Override
	protected void updateZone(Zone zone) {
		if(zone == this.getZone())return; //no change

		// only warp in external drones
		if(this.isAlive()) {
			// Arriving in the viewed zone, unless it is IntraSteller, spawns the turret at the
			// entity's position with zero velocity. Leaving the viewed zone removes the body and
			// shield object and hides the sprite, with no effect or sound.
			if(zone == this.screen.getZone()  &&  zone != Zone.IntraSteller ) {
				float x = this.entity.getFloatAttribute("PositionX");
				float y = this.entity.getFloatAttribute("PositionY");
				Vector2 position = new Vector2(x, y);
				float radian = this.entity.getFloatAttribute("ShipRadian");
				this.setZone(zone);
				this.spawn(position, Vector2.Zero, radian);
			} else if (this.getZone() == this.screen.getZone()) {

				// client moving out of this zone
				this.physicsBody.destroy();
				this.damage.unregister();
				this.setInZone(false);
				
				// do not show a warp effect or sound
			
				turretSprite.setVisible(false);
				if(targetBox != null) {
					targetBox.deactivate();
				}
			}
		}	
		super.updateZone(zone);
	}
	@Override
	protected void onZoneChanged(Zone currentZone, Zone newZone) {
		
		if(currentZone == this.getZone()) {//client moving out of this zone
			
			
			if(this.isAlive()) {				
				this.damage.unregister();
				
				if(this.lockedDrone == null) {
					this.turretSprite.setVisible(false);
				}
				if(targetBox != null) {
					this.targetBox.deactivate();
				}
				if(this.turretSprite != null)this.turretSprite.setVisible(false);
				if(this.crosshair != null)this.crosshair.setVisible(false);
			
			
			}
			
			
		}else if(newZone == this.getZone()) {//client transfering into this zone
			
			
			// only warp in external drones
			if(this.isAlive() && newZone != Zone.IntraSteller) {
				this.damage.register();
				
				// Only a free turret is shown here; a locked one takes its visibility from the
				// host in onLateUpdate.
				if(this.lockedDrone == null) {
					this.turretSprite.setVisible(true);
				}
				if(targetBox != null) {
					this.targetBox.activate(this.getTeam(), false, false);
				}		
			}
		}
		super.onZoneChanged(currentZone, newZone);		
	}

	private void setSprite(String name,float size) {
		if(!this.ready)return;
		
		// Only a changed name rebuilds the sprite, and the size is applied with it. The new sprite
		// keeps the old sprite's visibility and is handed to the target box, crosshair and shield
		// object.
		if(!this.spriteName.equals(name)) {
			
			this.spriteName = name;
			this.spriteSize = size;
			boolean visible = true;
			if(this.turretSprite != null) {
				visible = this.turretSprite.isVisible();
				this.turretSprite.destroy();
			}
			this.turretSprite = new Sprite(this.screen.game.getGraphicsEngine(),name,true,GraphicsEngine.BlendType.AlphaBackground,12);
			this.turretSprite.setSize(size, size);
			this.turretSprite.setVisible(visible);
			if(targetBox != null)this.targetBox.setTexture(turretSprite);
			if(crosshair != null)this.crosshair.setSprite(turretSprite);
			if(damage != null) {
				this.damage.configure(ShieldShapeType.Eliptic, true, Shield.byType.get(this.shieldType));
				damage.setAttachedSprite(turretSprite);	
			}
		}
		
	}
	
	private void lockOnDrone(int droneId, float offsetX, float offsetY) {		
	
		if(!this.ready)return;

		// If the host drone or its sprite is not found, the lock is not recorded, so
		// lockedNetworkId still differs and the next sync tries again.
		AIDrone drone = this.screen.findDrone(droneId);
		if(drone == null)return;	
		
		Sprite droneSprite = drone.getSprite();
		if(droneSprite == null)return;
		
		//update position, relative to target
		this.direction.x = offsetX;
		this.direction.y = offsetY;
		// The offset is in the host's frame: offset (0,1) on a host with heading PI/2 becomes
		// (-1,0) before the host position is added.
		this.direction.rotate((float)Math.toDegrees(drone.getHeading()));
		this.direction.x += drone.getPosition().x;
		this.direction.y += drone.getPosition().y;
		
		this.turretSprite.setPosition(this.direction.x, this.direction.y, 0f);
		
		//update physics object
		this.physicsBody.setPosition(this.direction);
		
		//set new parent
		turretSprite.setParent(droneSprite);
		// The sprite gets the host sprite as parent along with the unrotated offset.
		turretSprite.setOffset(offsetX, offsetY);
	
		//set state
		lockedSprite = droneSprite;
		lockedDrone = drone;
		lockedOffset.x = offsetX;
		lockedOffset.y = offsetY;
		this.lockedNetworkId = droneId;
		
	}
	private void initialize() {
		// The body is initialized with zero speed, acceleration and damping and then destroyed, so
		// the turret starts out of the world.
		this.physicsBody.initialize(this.screen.physics, PhysicsObjectType.Drone, 0, 0, 0, false);
		this.physicsBody.destroy();
		
		damage = new DamageObject(screen, this.getTeam(), this.physicsBody);
		//create turret sprite
		turretSprite = new Sprite(this.screen.game.getGraphicsEngine(),this.spriteName,true,GraphicsEngine.BlendType.AlphaBackground,12);
		turretSprite.setSize(spriteSize, spriteSize);
		turretSprite.setVisible(false);
		damage.configure(ShieldShapeType.Eliptic, true, Shield.byType.get(this.shieldType));
		damage.setAttachedSprite(turretSprite);
		damage.unregister();
		
	
		//create targetable crosshair
		targetBox = new TargetBox(this.screen.game.getGraphicsEngine(),TargetBox.Type.Broken,this.getColor(),turretSprite);
		// The target box and crosshair start hidden; spawn activates the box.
		targetBox.deactivate();
		crosshair = new Entity(this.screen.game.getGraphicsEngine(),"default",new Vector2(0,2));
		crosshair.setSprite(turretSprite);
		crosshair.setVisible(false);
		
		ready = true;
	}

	@Override
	protected void onInit() {
		initialize();
		this.setSynced(true);
		super.onInit();
	}
	
	
	@Override
	protected void onAliveUpdate(float delta) {
		
		
		if(!ready)return;
	
		
		//update lock sprite ref
		if(lockedDrone != null && lockedDrone.getSprite() != null && lockedSprite != null) {
			// If the host's sprite was destroyed and replaced, the turret is re-parented to the
			// host's current sprite.
			if(lockedSprite.isDestroyed()) {
				Sprite droneSprite = lockedDrone.getSprite();			
				if(droneSprite != null) {
					turretSprite.setParent(droneSprite);
					lockedSprite = droneSprite;
				}
			}
		}
		
		if(targetBox != null) {
			targetBox.update(delta);
		}
		
	}
	
	@Override
	protected void onLateUpdate(float delta) {
		if(lockedDrone != null) {
			// A locked turret copies its host sprite's visibility, and is hidden when it is dead
			// or the host has no sprite; hosts in IntraSteller leave the sprite as it is.
			if(lockedDrone.getSprite() != null && this.isAlive() && lockedDrone.getZone() != Zone.IntraSteller) {		
				this.turretSprite.setVisible(lockedDrone.getSprite().isVisible());
			}else if(lockedDrone != null && lockedDrone.getZone() != Zone.IntraSteller){
				this.turretSprite.setVisible(false);
			}
		}
	}
	@Override
	protected void onActiveUpdate(float delta) {
		if(!ready)return;
	
		//if locked then set physics object to drone
		if(lockedDrone != null) {
			//update physics body
			physicsBody.setPosition(this.turretSprite.getRenderPosition2D());
		}else {
			//update drone sprite
			turretSprite.jumpTo(physicsBody.getPosition().x,physicsBody.getPosition().y,0);
		}
		
		turretSprite.setRotation(getHeading());
	}
	
	@Override
	protected boolean syncFromEntity() {
		if(!ready)return false;
		
		//track the killer
		if(this.killerNetworkId != this.entity.getIntAttribute("KilledByNetworkID")) {
			this.killerNetworkId = this.entity.getIntAttribute("KilledByNetworkID");
		}
		
		//sync shield health
		float strength = this.entity.getFloatAttribute("ShieldHealth");
		this.damage.setStrength(strength);
		
		//sync sprite if changed
		if(!this.spriteName.equals(this.entity.getStringAttribute("ClientSprite"))) {
			this.setSprite(this.entity.getStringAttribute("ClientSprite"),this.entity.getFloatAttribute("ClientSpriteSize"));
		}
		
		//sync shield type if changed
		ShieldType sync =  ShieldType.fromOrdinal(this.entity.getByteAttribute("ShieldType"));
		if(this.shieldType != sync) {
			this.shieldType = sync;
			if(damage != null)this.damage.configure(ShieldShapeType.Eliptic, true,  Shield.byType.get(this.shieldType));
		}
			
		
		//check for changes in the lock status
		if(this.lockedNetworkId != this.entity.getIntAttribute("LockedDroneNetworkID")) {
			lockOnDrone(this.entity.getIntAttribute("LockedDroneNetworkID"),
						this.entity.getFloatAttribute("LockedDroneOffsetX"),
						this.entity.getFloatAttribute("LockedDroneOffsetY"));
		}
		
		return super.syncFromEntity();
	}
	@Override
	protected void applyNetworkState(float delta) {
		//ignore headings if locked to host
		if(this.lockedDrone == null) {
			super.applyNetworkState(delta);
		}else {
			this.shipRadian = this.entity.getFloatAttribute("ShipRadian");
		}
		
	}
	@Override
	protected void spawn(Vector2 position, Vector2 velocity, float radian) {
		if(!ready)return;
		this.turretSprite.jumpTo(position.x, position.y, 0);
		this.turretSprite.setRotation(radian);
		//reset damage
		this.damage.restore();
		
		
		// Only a turret with a locked id of 0 or below is shown here; a locked one gets its
		// visibility from onLateUpdate.
		if(this.entity.getIntAttribute("LockedDroneNetworkID") <= 0)turretSprite.setVisible(true);
		if(this.screen.getZone() == this.getZone()) {
			this.damage.register();
			if(targetBox != null) {
				this.targetBox.activate(this.getTeam(), false, false);
			}
		
		}
	
		
		super.spawn(position, velocity, radian);
		
	}
	@Override
	protected void onDeadLoud() {
		
		if(!this.isAlive())return;	
		if(!ready)return;
		
		this.turretSprite.setVisible(false);
		this.damage.kill();
		
		
		if(targetBox != null) {
			this.targetBox.deactivate();
		}
		
		crosshair.setVisible(false);
		if(this.screen.getZone() == this.getZone()) {
			
			// The flash, burst and explosion sound play only when the turret is in the viewed zone
			// and that zone is ready.
			if(this.screen.isZoneReady()) {
				
				this.screen.particles.emitPuffSized(ParticleType.Flash,
						new Vector2(this.turretSprite.getRenderPosition().x,this.turretSprite.getRenderPosition().y),
						Vector2.Zero, 100, 0.5f, Color.WHITE, Color.WHITE);
			
				this.screen.particles.spawnBurstAt3(ParticleType.Flash,this.turretSprite.getRenderPosition(),
						3, 75, 5f, 2.5f, false,Color.WHITE,Color.WHITE);
			
				this.screen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode", 1f, this.turretSprite.getRenderPosition());
			}
			
		}
		
		
		super.onDeadLoud();
	}
	@Override
	protected void onDeadSoft() {
		
		
		if(!this.isAlive())return;
		if(!ready)return;
		
		// A soft death hides the turret and marks the shield object dead without any effect or
		// sound.
		this.turretSprite.setVisible(false);
		this.damage.markDead();
		if(targetBox != null) {
			this.targetBox.deactivate();
		}
		crosshair.setVisible(false);
		
		super.onDeadSoft();

	}
}
