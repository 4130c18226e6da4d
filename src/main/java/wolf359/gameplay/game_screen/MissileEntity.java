/*
 * Mirrors one server-side missile on the client. It reads replicated attributes from a network
 * entity and drives a local physics proxy, sprite, damage object, target box and thruster flame.
 * The constructor declares the attribute schema; createComponents must then run before update does
 * anything. Each update eases the sprite heading toward the networked heading and carries the
 * network position forward by local motion. When a newer server tick arrives, it reads identity
 * attributes and alive status, then overwrites velocity, force and heading. Every frame the body's
 * position is snapped or blended toward the network position. Alive-status transitions go through
 * applyState to launch, burn-out, removal or detonation. An optional Projectile is handed off at
 * launch.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.physics.IPhysicsObject;
import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;
import miretia.utility.ProtocolUtils;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Physics.PhysicsType;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.base.Shield.ShieldType;
import brasalio.game_objects.composite.Missile;
import brasalio.game_objects.composite.Missile.MissileType;

import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

public class MissileEntity
{
	private float heading; //current sprite heading
	private Sprite sprite;
	private TargetBox targetBox;
	private ThrusterFlame indicator;
	/**
	 * False until createComponents runs. update returns immediately while it is false, because
	 * body, sprite and damageObject do not exist yet.
	 */
	private boolean initialized = false;
	/**
	 * Target heading from the network. heading is eased toward it each frame rather than set
	 * directly.
	 */
	private float radian = 0f;
	/**
	 * Server update tick already applied. Attributes and physics are read only when the entity
	 * reports a later tick.
	 */
	private int lastSyncTick = 0;
	private Missile.MissileType missileType = Missile.MissileType.EnyoMk1;
	private Physics physics;
	private Wolf359Protocol.Zone zone = Wolf359Protocol.Zone.NotDefined;
	private Color color = Color.WHITE;
	private int ownerId = -1;
	private int killedById = -1;
	private int team = 0;
	/**
	 * Last applied alive status. The default of 2 means a missile whose first network status is 2
	 * never runs applyState for it.
	 */
	private int state = 2;
	private boolean active = false;
	/**
	 * True while the body exists and the sprite is shown, that is, after launch or onZoneChanged
	 * in the viewer's zone.
	 */
	private boolean inZone = false;
	/**
	 * Set by the first setOwnerId and never cleared. readAttributes ignores alive-status changes
	 * until it is set.
	 */
	private boolean ownerChanged = false;
	private PhysicsProxy body;
	Projectile projectile = null;
	DamageObject damageObject;
	private Vector2 targetDir = new Vector2();
	private Vector2 currentDir = new Vector2();
	/**
	 * Body position at the end of the previous update, used to advance networkPosition by this
	 * frame's local motion.
	 */
	private Vector2 lastPosition = new Vector2();
	
	//network data
	Vector2 networkPosition = new Vector2();
	Vector2 networkVelocity = new Vector2();
	Vector2 networkForce = new Vector2();
	Vector2 predictedPosition = new Vector2();
	Vector2 positionError = new Vector2();
	Vector2 spareVector = new Vector2();
	
	ServerEntityClientSide entity;
	private GameScreen gameScreen;
	
	public MissileEntity(GameScreen gameScreen, int networkId)
	{
		this.gameScreen = gameScreen;
		// Attribute names and types here must match what the server sends. The getters in
		// readAttributes and syncPhysics look attributes up by these same names.
		entity = gameScreen.connection.getEntity(networkId);
		entity.addAttribute("MissileType", AttributeType.Byte);
		entity.addAttribute("PositionX", AttributeType.Float);
		entity.addAttribute("PositionY", AttributeType.Float);
		
		// Velocity, force and heading travel as single bytes and are expanded with
		// ProtocolUtils.dequantize, using ranges of 25, 50 and 2π respectively.
		entity.addAttribute("VelocityX", AttributeType.Byte);
		entity.addAttribute("VelocityY", AttributeType.Byte);
		entity.addAttribute("ForceX", AttributeType.Byte);
		entity.addAttribute("ForceY", AttributeType.Byte);
		entity.addAttribute("ShieldHealth", AttributeType.Float);
		entity.addAttribute("MissileRadian", AttributeType.Byte);
		entity.addAttribute("OwnerNetworkID", AttributeType.Integer);
		entity.addAttribute("KilledByNetworkID", AttributeType.Integer);
		entity.addAttribute("Color", AttributeType.Integer);
		entity.addAttribute("Team", AttributeType.Byte);
		entity.addAttribute("AliveStatus", AttributeType.Byte);
		entity.addAttribute("Zone", AttributeType.Byte);
			
		// Called after every attribute is declared, once the schema is complete.
		entity.markReady();

	}

	public void setProjectile(Projectile projectile)
	{
		this.projectile = projectile;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
		if(targetBox != null)targetBox.setColor(color);
	}

	public Wolf359Protocol.Zone getZone()
	{
		return zone;
	}

	public int getTeam()
	{
		return team;
	}

	public void setTeam(int team)
	{
		this.team = team;
		// Needs damageObject, which is created in createComponents, so it is valid only after that
		// call.
		damageObject.setOwnerId(team);
	}

	public int getState()
	{
		return state;
	}

	public int getOwnerId()
	{
		return ownerId;
	}
	
	public void setOwnerId(int ownerId)
	{
		this.ownerId = ownerId;
		// Notifies the game screen on every owner change, not only the first one.
		gameScreen.onMissileFired(this, ownerId);
		ownerChanged = true;
	}
	
	// 1 = alive, 2 = burnt out, 3 = removed, 4 = detonated
	public void applyState(int state)
	{
		// Alive: launches from the networked position, velocity and heading rather than from
		// cached values.
		if (state == 1)
		{
			float x = entity.getFloatAttribute("PositionX");
			float y = entity.getFloatAttribute("PositionY");
			float vx = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX"), 25f);
			float vy = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY"), 25f);
			launch(new Vector2(x, y), new Vector2(vx, vy), ProtocolUtils.dequantize(entity.getByteAttribute("MissileRadian"), 6.2831855f));
			
		}
		else if (state == 2)
		{
			burnOut();
		}
		else if (state == 3)
		{
			deactivate();
		}
		else if (state == 4)
		{
			detonate();
		}
		// The new status is stored even for values outside 1 to 4, which trigger no action.
		this.state = state;
	}
	
	
	
	private void setZone(Wolf359Protocol.Zone zone)
	{
		this.zone = zone;
	}	
	
	private void setMissileType(Missile.MissileType missileType)
	{
		Missile missile = Missile.presets.get(missileType);
		// The sprite is rebuilt only when the type actually changes and a sprite exists.
		// Visibility carries over, and the damage object, target box and flame are re-pointed at
		// the new sprite.
		if(this.missileType != missileType)
		{
			if(sprite != null)
			{
				boolean wasVisible = sprite.isVisible();
				sprite.destroy();
				sprite = new Sprite(gameScreen.game.getGraphicsEngine(), missile.getSpriteName(), true, BlendType.AlphaBackground, 14);
				sprite.setSize(missile.getSize(), missile.getSize());
				sprite.setVisible(wasVisible);
				
				if(damageObject != null)damageObject.setAttachedSprite(sprite);
				if(targetBox != null)targetBox.setTexture(sprite);
				if(indicator != null)indicator.setParentSprite(sprite);
			}
			
		}
		
		// Physics and shield settings are reapplied on every call, re-initializing the body with
		// the preset's mass, damping and maximum speed.
		physics = Physics.byType.get(missile.getPhysicsType());
		Shield shield = Shield.byType.get(missile.getShieldType());
		damageObject.configure(DamageObject.ShieldShapeType.Eliptic, true, shield);
		body.initialize(this.gameScreen.physics, IPhysicsObject.PhysicsObjectType.Missile, physics.getMass(), physics.getDamping(), physics.getMaxSpeed(), true);
		this.missileType = missileType;
	}
	
	/**
	 * Reacts to the viewer moving between zones. Leaving this missile's zone hides it and removes
	 * its body; entering it restores both. Only active missiles respond, and inZone stays
	 * unchanged for inactive ones.
	 */
	void onZoneChanged(Wolf359Protocol.Zone oldZone, Wolf359Protocol.Zone newZone)
	{
		if (oldZone == this.zone)
		{
			if (active)
			{
				sprite.setVisible(false);
				indicator.setRendering(false);
				if(targetBox != null)targetBox.deactivate();
				body.destroyBody();
				damageObject.setEnabled(false);
				inZone = false;
			}
		}
		else if (newZone == this.zone)
		{
			if (active)
			{
				sprite.setVisible(true);
				indicator.setRendering(true);
				if(targetBox != null)targetBox.activate(getTeam(), false, false);
				body.createBody();
				damageObject.setEnabled(true);
				inZone = true;
			}
		}
	}
	
	/**
	 * Builds every component in its idle state: the body is initialized and its physical body
	 * removed at once, the sprite is hidden at size 1 with the default preset, and damage is
	 * disabled until launch.
	 */
	void createComponents()
	{
		body = new PhysicsProxy();
		physics = Physics.byType.get(PhysicsType.MissileFast);
		body.initialize(gameScreen.physics, IPhysicsObject.PhysicsObjectType.Missile, physics.getMass(), physics.getDamping(), physics.getMaxSpeed(), true);
		body.destroyBody();
		sprite = new Sprite(gameScreen.game.getGraphicsEngine(), Missile.presets.get(MissileType.EnyoMk1).getSpriteName(), true, BlendType.AlphaBackground, 14);
		sprite.setSize(1f, 1f);
		sprite.setVisible(false);
		damageObject = new DamageObject(gameScreen, this.getTeam(), body);
		damageObject.configure(DamageObject.ShieldShapeType.Eliptic, true, Shield.byType.get(ShieldType.EnyoMk1));
		damageObject.setAttachedSprite(sprite);
		damageObject.setEnabled(false);

		targetBox = new TargetBox(gameScreen.game.getGraphicsEngine(), TargetBox.Type.MiniDiamond, color, sprite);
		targetBox.deactivate();
		indicator = new ThrusterFlame(gameScreen, sprite, false, 0f, -0.5f, 1.5f);
		indicator.setRendering(false);
		initialized = true;
	}
	
	/**
	 * Releases every component and marks the missile inactive. Null checks let it run before
	 * createComponents.
	 */
	void resetComponents()
	{
		if(body != null) body.destroy();
		if(sprite != null)sprite.destroy();
		if(damageObject != null)damageObject.destroy();
		if(targetBox != null)targetBox.dispose();
		if(indicator != null)indicator.dispose();
		active = false;
	}
	
	void update(float delta)
	{
		if(!initialized)return;

		
		if(active && inZone)
		{
			targetDir.x = 0;
			targetDir.y = 1;
			targetDir.rotate((float)(radian*57.29577951308232));
			targetDir.nor();
			currentDir.x = 0;
			currentDir.y = 1;
			currentDir.rotate((float)(heading*57.29577951308232));
			currentDir.nor();
			// Moves currentDir 10% of the way toward targetDir. From heading 0 toward a radian of
			// π/2, (0, 1) becomes (−0.1, 0.9), and atan2(0.1, 0.9) gives about 0.111 rad.
			targetDir.x -= currentDir.x;
			targetDir.y -= currentDir.y;
			currentDir.x += targetDir.x*0.1f;
			currentDir.y += targetDir.y*0.1f;
			heading = (float)Math.atan2(-currentDir.x, currentDir.y);
			
			// The flame is switched on once force reaches magnitude 2. It is not switched off
			// here.
			if(body.getForce().len()>= 2){ indicator.setEnabled(true);}
			indicator.setVelocity(delta, body.getForce().x, body.getForce().y);
			if(targetBox != null)targetBox.update(delta);
		}
		
		// Advances the network target by the body's own motion this frame, so position correction
		// does not pull the missile back toward a stale server position between updates.
		networkPosition.x+=(body.getPosition().x-lastPosition.x);
		networkPosition.y+=(body.getPosition().y-lastPosition.y);
		
		// Both reads compare lastSyncTick with the same tick, and lastSyncTick is advanced only
		// after both, so each sees a new tick exactly once.
		int updateTick = this.entity.getLastUpdate();
		readAttributes(updateTick);
		syncPhysics(delta, updateTick);
		lastSyncTick = entity.getLastUpdate();
		
		if(active && inZone)
		{
		
			sprite.setRotation(heading);
			sprite.setPosition(body.getPosition().x, body.getPosition().y, 0);
		}
		
		lastPosition.x = body.getPosition().x;
		lastPosition.y = body.getPosition().y;
	}
	
	private void readAttributes(int tick)
	{
		if(lastSyncTick < tick)
		{
			float shieldHealth = entity.getFloatAttribute("ShieldHealth");
			damageObject.setStrength(shieldHealth);
			
			// setOwnerId runs only on a change, which limits the game-screen notification to owner
			// changes.
			if(ownerId != entity.getIntAttribute("OwnerNetworkID"))
			{
				setOwnerId(entity.getIntAttribute("OwnerNetworkID"));
			}
			if(killedById != entity.getIntAttribute("KilledByNetworkID"))
			{
				killedById = entity.getIntAttribute("KilledByNetworkID");
			}
			// When the packed color differs, a new Color is decoded from the RGBA8888 attribute
			// and pushed to the target box.
			if(getColor().toIntBits() != entity.getIntAttribute("Color"))
			{
				Color newColor = new Color();
				Color.rgba8888ToColor(newColor, entity.getIntAttribute("Color"));
				setColor(newColor);
			}
			byte newTeam = entity.getByteAttribute("Team");
			if(newTeam != getTeam())
			{
				setTeam(newTeam);
			}
			Zone newZone = Zone.fromByte(entity.getByteAttribute("Zone"));
			if(newZone != this.zone)
			{
				setZone(newZone);
			}
			// The type is applied before the alive status, so a launch in the same tick uses the
			// new sprite and physics.
			MissileType newType = MissileType.fromByte(entity.getByteAttribute("MissileType"));
			if(this.missileType != newType)
			{
				setMissileType(newType);
			}
			byte aliveStatus = entity.getByteAttribute("AliveStatus");
			// Status changes are applied only after an owner has been received.
			if(aliveStatus != getState() && ownerChanged)
			{
				this.applyState(aliveStatus);
			}
		}
	}
	
	private void syncPhysics(float delta, int tick)
	{
		if(lastSyncTick < tick)
		{
			// Inactive missiles ignore the server's motion data. networkPosition then keeps only
			// its local drift.
			if(this.active)
			{
			//network position
			networkPosition.x = entity.getFloatAttribute("PositionX");
			networkPosition.y = entity.getFloatAttribute("PositionY");
			
			//network velocity
			networkVelocity.x = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX"), 
					25f);
			networkVelocity.y = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY"), 
					25f);

			//network force
			this.networkForce.x = ProtocolUtils.dequantize(entity.getByteAttribute("ForceX"), 
					50f);
			this.networkForce.y = ProtocolUtils.dequantize(entity.getByteAttribute("ForceY"), 
					50f);
			
			//network linear velocity
			this.body.setVelocity(networkVelocity);
			
			//network linear force
			this.body.setForce(this.networkForce.x, this.networkForce.y);
			
			//network radian
			radian = ProtocolUtils.dequantize(entity.getByteAttribute("MissileRadian"), 6.2831855f);
			}
		}
		// Correction runs every frame, even without a new tick. An error above 5 snaps the body to
		// the network position, an error between 0.1 and 5 blends toward it, and a smaller one is
		// left alone.
		positionError.x = networkPosition.x - body.getPosition().x;
		positionError.y = networkPosition.y - body.getPosition().y;
		
		float error = positionError.len();
		float alpha; //smoothing factor
		if(error > 5f)
		{
			body.setPosition(networkPosition);
		}
		else if(error > 0.1f)
		{
			// Blend weight clamped to 0.01 to 0.1. An error of 3 gives 2/5 × 0.1 + 0.02 = 0.06, an
			// error of 5 gives 0.1, and an error of 0.5 falls below 0.01 and is raised to 0.01.
			alpha = Math.min(Math.max((error-1.0f)/5f*0.1f + 0.02f, 0.01f), 0.1f);
			body.correctPosition(positionError, alpha);
		}
	}
	
	private void launch(Vector2 position, Vector2 velocity, float radian)
	{
		// Without a projectile, the body starts at the networked state. With one, it continues
		// from the projectile's current position, velocity and launch angle, so the visible
		// missile does not jump at handoff.
		if(projectile == null)
		{
			sprite.setPosition(position.x, position.y, 0);
			body.reset();
			body.setPosition(position);
			body.setVelocity(velocity);
			networkPosition.x = position.x;
			networkPosition.y = position.y;
			heading = radian;
			this.radian = radian;
		}
		else
		{
			sprite.setPosition(projectile.getPosition().x, projectile.getPosition().y, 0);
			body.reset();
			body.setPosition(projectile.getPosition());
			body.setVelocity(projectile.getVelocity());
			// The target is still the server position, so syncPhysics gradually pulls the body
			// from the projectile's spot toward it.
			networkPosition.x = position.x;
			networkPosition.y = position.y;
			heading = projectile.getRadian();
			this.radian = projectile.getRadian();
			projectile.deactivate();
		}
		this.damageObject.restore();

		// Shown, given a body and made damageable only when the viewer is in the missile's zone.
		// Otherwise only active is set, and onZoneChanged reveals it later.
		if(gameScreen.getZone() == this.zone)
		{
			sprite.setVisible(true);
			indicator.setRendering(true);
			if(targetBox != null)targetBox.activate(getTeam(), false, false);
			body.createBody();
			damageObject.setEnabled(true);
			inZone = true;
		}
		active = true;
	}
	
	/**
	 * States 2, 3 and 4 do nothing on an inactive missile. Burn-out reports kill, while
	 * deactivate reports markDead.
	 */
	private void burnOut()
	{
		if(active)
		{
			if(inZone)
			{
				gameScreen.particles.emitSpark(ParticleType.Flash, 
						new Vector2(sprite.getRenderPosition().x, sprite.getRenderPosition().y), Vector2.Zero, 10f, Color.WHITE, Color.WHITE);
				gameScreen.particles.spawnRandomBurst(ParticleType.Flare, 
						new Vector2(sprite.getRenderPosition().x, sprite.getRenderPosition().y), body.getVelocity(), 8, 3f, 3f, 1.5f, Color.BLUE, Color.WHITE);
			}
						
			sprite.setVisible(false);
			indicator.setRendering(false);
			body.reset();
			heading = 0f;
			radian = 0f;
			damageObject.kill();
			if(targetBox != null)targetBox.deactivate();
			active = false;
		}
	}
	
	private void detonate()
	{
		if(active)
		{
			// Explosion effects and sound play only when the viewer is in this zone, the missile
			// is shown and the game screen is active. The cleanup below runs either way.
			if(this.gameScreen.getZone() == this.getZone() && inZone && gameScreen.isActive())
			{
				gameScreen.particles.spawnShipBurst(sprite.getRenderPosition2D(), 3.0f);
				gameScreen.particles.emitSpark(ParticleType.Flash, 
						new Vector2(sprite.getRenderPosition().x, sprite.getRenderPosition().y), Vector2.Zero, 30f, Color.WHITE, Color.WHITE);
				gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode", 1.0f, sprite.getRenderPosition());
			}
						
			sprite.setVisible(false);
			indicator.setRendering(false);
			if(targetBox != null)targetBox.deactivate();
			body.reset();
			heading = 0f;
			radian = 0f;
			damageObject.kill();
			active = false;
		}
	}
	
	private void deactivate()
	{
		if(active)
		{
			sprite.setVisible(false);
			indicator.setRendering(false);
			body.reset();
			heading = 0f;
			radian = 0f;
			// Removal is silent, with no particles.
			damageObject.markDead();
			if(targetBox != null)targetBox.deactivate();
			active = false;
		}
	}
	
}
