package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.physics.IPhysicsObject;
import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.AnimatedSprite;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Wolf359PowerUpType;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute;
import miretia.game_entity_engine.ServerEntityClientSide;
import miretia.utility.ProtocolUtils;

import brasalio.game_objects.base.Physics;

/**
 *Provides a game entity for the PowerUp 
 */
public class PowerUpEntity 
{
	/************************
	 * Member Variables
	 ************************/
	// initialization
	private boolean initialized = false;
	private int lastSeq = 0;

	// screen
	private GameScreen screen;
	
	// physics
	private PhysicsProxy physics;
	private Physics physicsDef;
	
	// thrust 
	private float thrust = 1.0f;
	private float maxThrust = 10.0f;
	private float brakeRate = 3.0f;
	private float accelRate = 2.0f;
	
	// sprite
	private Sprite sprite;
	private TargetBox targetBox;
	
	//scale of sprite
	private float scale = 3f;
	
	//rotation
	private float rotation = 0f;
	
	// zone and type
	private Zone zone = Zone.NotDefined;
	private Wolf359PowerUpType powerUpType = Wolf359PowerUpType.NotDefined;

	// status (1 = alive, 2 = dead)
	private int state = 2;
	private boolean active = false;
	private boolean inZone = false;
	
	private Vector2 lastPosition = new Vector2();

	// server
	ServerEntityClientSide entity;
	Vector2 serverPosition = new Vector2();
	Vector2 serverVelocity = new Vector2();
	Vector2 serverForce = new Vector2();
	
	Vector2 scratch = new Vector2();
	Vector2 offset = new Vector2();
	
	
	
	/**
	 * 
	 * @param screen
	 * @param id the server entity id that we are representing.
	 */
	public PowerUpEntity(GameScreen screen, int id) 
	{
		
		this.screen = screen;
		entity = screen.connection.getEntity(id);
		
		
		// add our attributes. We must know ahead of time what types these attributes are.
		entity.addAttribute("PositionX", ServerEntityAttribute.AttributeType.Float);
		entity.addAttribute("PositionY", ServerEntityAttribute.AttributeType.Float);
		// Velocity and force are sent as bytes and dequantized with ranges 25 and 50 below;
		// changing these types means changing those calls.
		entity.addAttribute("VelocityX", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("VelocityY", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("ForceX", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("ForceY", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("PowerupType", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("AliveStatus", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("Zone", ServerEntityAttribute.AttributeType.Byte);
		entity.addAttribute("Value", ServerEntityAttribute.AttributeType.Integer);
		
		// tell the network this entity is set up and good to go
		entity.markReady();
		// Only the definition is looked up here; the physics proxy is built in init.
		physicsDef = Physics.byType.get(Physics.PhysicsType.PowerUpStandard);
	}
	
	/**
	 * Release all resources
	 */
	void release()
	{
		if (physics != null)
			physics.destroy();
		if (sprite != null)
			sprite.destroy();
		
		if(targetBox != null)
			targetBox.destroy();
		
		active = false;
	}

	/**
	 * @return the current alive status of the PowerUp
	 */
	public int getState() 
	{ 
		return state; 
	}
	
	
	/**
	 * Set the power up type and rebuild its sprite
	 * @param value
	 */
	public void setPowerUpType(Wolf359PowerUpType value) 
	{
		// Keeps current visibility across a type change. Before init there is no sprite, so the
		// new one starts hidden.
		boolean renderState = false;
		
		// release existing resources
		if (sprite != null)
		{
			renderState = sprite.isVisible();
			sprite.destroy();
		}
		else
		{
			renderState = false;
		}
		
		// recreate resources based on current status
		// crystal cube
		if (value == Wolf359PowerUpType.Metal)
		{
			sprite = new Sprite(screen.game.getGraphicsEngine(), "CrystalSmall", true, BlendType.AlphaBackground, 14);
			sprite.setSize(scale, scale);		
			sprite.setVisible(renderState);
		}
		
		// hypercore
		else if (value == Wolf359PowerUpType.HyperCore)
		{
			sprite = new Sprite(screen.game.getGraphicsEngine(), "corerodglow", true, BlendType.AlphaBackground, 14);
			sprite.setSize(scale, scale*2);			
			sprite.setVisible(renderState);
		}
		
		// techcore
		else if (value == Wolf359PowerUpType.TechCore)
		{
			// build sprite sequence names for animation
			String rawSeq[] =
			{
				"corerodglow1", "corerodglow2", "corerodglow3", "corerodglow4", "corerodglow5",
				"corerodglow6", "corerodglow7", "corerodglow6", "corerodglow5", "corerodglow4", 
				"corerodglow3", "corerodglow2"
			};
			
			// initialize sprite
			sprite = new AnimatedSprite(screen.game.getGraphicsEngine(), rawSeq, true, BlendType.AlphaBackground, 14);
			
			// manually specify the order of animation
			int animOrder[] = {0,1,2,3,4,5,6,7,8,9,10,11};
			((AnimatedSprite)sprite).addAnimation("main", animOrder, 0.05f, true);
			// TechCore is drawn one third of scale wide and scale tall, 1 by 3.
			sprite.setSize(scale/3.0f, scale);
			((AnimatedSprite)sprite).playAnimation("main");
			((AnimatedSprite)sprite).stopAnimation();		
			sprite.setVisible(renderState);
		}
		
		// The old sprite was just destroyed, so the target box must be pointed at the new one.
		if (targetBox != null)
			targetBox.setTexture(sprite);

		powerUpType = value;
	}
	
	/**
	 * @return current PowerUp type
	 */
	public Wolf359PowerUpType getPowerUpType() { return powerUpType; }
	
	/*
	 * Set alive status of the power up. Will spawn/despawn as necessary.
	 * @param value 1 spawns, 2 despawns
	 */
	public void setState(int value) 
	{
		// spawn the power up
		if (value == 1)
		{
			float x = entity.getFloatAttribute("PositionX");
			float y = entity.getFloatAttribute("PositionY");
			float vx = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX"), 25.0f);
			float vy = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY"), 25.0f);
			
			spawn(new Vector2(x,y), new Vector2(vx, vy));
		}
		
		// despawn the power up
		else if (value == 2)
			despawn();	
		
		// Values other than 1 or 2 are stored without spawning or despawning.
		state = value; 
	}
	
	/**
	 * Set the PowerUp's zone.
	 * No GL calls here, so we can execute on any thread.
	 * @param zone
	 */
	private void setZone(Zone zone) { this.zone = zone; }
	
	/**
	 * Set zone. Zone determines physics engine participation. No GL calls here, so we can execute on any thread.	
	 * @param oldZone
	 * @param newZone
	 */
	void onZoneChanged(Zone oldZone, Zone newZone)
	{
		// leaving zone?
		if (oldZone == zone)
		{
			// Inactive power-ups are skipped here; spawn checks the screen zone itself.
			if (active)
			{
				sprite.setVisible(false);
				
				if (targetBox != null)
					targetBox.deactivate();
				
				// The body is removed while outside the zone and recreated on entry.
				physics.destroyBody();
				
				inZone = false;
			}
		}

		// entering zone?
		else if (newZone == zone)
		{
			if (active)
			{
				sprite.setVisible(true);
				
				if (targetBox != null)
					targetBox.activate(0, false, false);
				
				physics.createBody();
				
				inZone = true;
			}
		}
	}
	
	
	/**
	 * Initialize physics for the power up.
	 */
	void init()
	{
		// initialize physics
		physics = new PhysicsProxy();
		// initialize makes a body that is destroyed straight after. The power-up stays out of the
		// physics world until spawn or zone entry creates the body.
		physics.initialize(screen.physics, IPhysicsObject.PhysicsObjectType.PowerUp, physicsDef.getMaxSpeed(),
				physicsDef.getAcceleration(), physicsDef.getDamping(), true);

		// destroy the body we initially created
		physics.destroyBody();
		
		// initialize the main sprite
		sprite = new Sprite(screen.game.getGraphicsEngine(), "CrystalSmall", true, BlendType.AlphaBackground, 14);
		sprite.setSize(scale, scale);
		sprite.setVisible(false);
		
		// initialize target box
		targetBox = new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.PowerUp, Color.ORANGE, sprite);
		targetBox.deactivate();	
		
		// update does nothing until this point, since physics and the sprite exist only after
		// init.
		initialized = true;
	}
	

	/**
	 * Update physics to match server copy.
	 * @param delta
	 */
	void update(float delta)
	{
		if (initialized)
		{
			if (active && inZone)
			{
				if (targetBox != null)
					targetBox.update(delta);

				// len2 is squared speed, so this tests speed above about 1.41. Spin speeds up
				// while the power-up moves and winds down when it slows; at accelRate 2, half a
				// second adds 1.
				if (physics.getVelocity().len2() > 2.0f)
					thrust += accelRate * delta;
				else
					thrust -= brakeRate * delta;

				// Keep thrust within 0..maxThrust so rotation never reverses or grows without
				// bound.
				thrust = Math.max(0.0f, thrust);
				thrust = Math.min(maxThrust, thrust);

				rotation += thrust * delta;
			}
			
			// lock on velocity,force and move toward server position
			serverPosition.x += physics.getPosition().x - lastPosition.x;
			serverPosition.y += physics.getPosition().y - lastPosition.y;
			
			// Read once so both steps judge the same update. syncFromServer must run first: a
			// spawn there sets active, which lets moveTowardServer take that update's velocity and
			// force in the same frame.
			int lastUpdate = entity.getLastUpdate();
			syncFromServer(lastUpdate);
			moveTowardServer(delta, lastUpdate);
			// Each update number is applied once. Later frames skip the attribute reads until the
			// entity reports a newer update.
			lastSeq = entity.getLastUpdate();

			if (active && inZone)
			{
				// update sprite
				sprite.setPosition(physics.getPosition().x, physics.getPosition().y, 0.0f);
				sprite.setRotation(rotation);
			}
			
			// Recorded after this frame's corrections, so next frame's shift covers only motion
			// since now.
			lastPosition.x = physics.getPosition().x;
			lastPosition.y = physics.getPosition().y;
		}
	}
	

	private void syncFromServer(int lastUpdate) 
	{
		// check to see if we have unprocessed server data
		if (lastSeq < lastUpdate)
		{
			Wolf359PowerUpType type = Wolf359PowerUpType.fromByte(entity.getByteAttribute("PowerupType"));
			if (type != getPowerUpType())
			{
				setPowerUpType(type);
			}
			
			Zone newZone = Zone.fromByte(entity.getByteAttribute("Zone"));
			if (newZone != zone)
			{
				// Only records the zone; visibility and the body change only in onZoneChanged or
				// at spawn.
				setZone(newZone);
			}
			
			byte status = entity.getByteAttribute("AliveStatus");
			// The byte status widens to int for comparison; 1 and 2 match state directly.
			if (status != getState())
			{
				setState(status);
			}
		}
	}

	/**
	 * Move towards latest server data. New server data is only taken while active.
	 * @param delta
	 */
	private void moveTowardServer(float delta, int lastUpdate)
	{
		// check to see if we have unprocessed server data
		if (lastSeq < lastUpdate && active)
		{
			// remember these for later
			serverPosition.x = entity.getFloatAttribute("PositionX");
			serverPosition.y = entity.getFloatAttribute("PositionY");
			serverVelocity.x = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX"), 25.0f);
			serverVelocity.y = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY"), 25.0f);
			serverForce.x = ProtocolUtils.dequantize(entity.getByteAttribute("ForceX"), 50.0f);
			serverForce.y = ProtocolUtils.dequantize(entity.getByteAttribute("ForceY"), 50.0f);
			
			physics.setVelocity(serverVelocity);
			physics.setForce(serverForce.x, serverForce.y);
			
		}

		offset.x = serverPosition.x - physics.getPosition().x;
		offset.y = serverPosition.y - physics.getPosition().y;
		float length = offset.len();
		
		// fall back to server data?
		if (length > 5.0f)
		{
			physics.setPosition(serverPosition);
		}

		// move toward server
		else if (length > 0.1f)
		{
			// Impulse strength grows with distance and is clamped to 0.01..0.1. For example,
			// length 1 gives 0.02, length 3 gives 0.06, length 5 gives 0.1, and length 0.5 gives
			// 0.01.
			float factor = ((length - 1.0f) / 5.0f) * 0.1f + 0.02f;
			factor = Math.max(factor, 0.01f);
			factor = Math.min(factor, 0.1f);
			physics.applyImpulse(offset, factor);
		}
		
	}

	/**
	 * Spawns the PowerUp at specified initial state
	 * No GL calls here, so it can be executed on any thread, just make sure
	 * to do it at the right time.
	 * @param position
	 * @param velocity
	 */
	private void spawn(Vector2 position, Vector2 velocity)
	{
		// spawn physics and sprite
		sprite.jumpTo(position.x, position.y, 0.0f);
		// Random starting angle in 0..3, with thrust at maximum so a new power-up starts spinning
		// fast.
		rotation = screen.particles.randomRange(0.0f, 3.0f);
		thrust = maxThrust;
		physics.reset();
		physics.setPosition(position);
		physics.setVelocity(velocity);
		// Reset the target to the spawn point so correction doesn't pull toward a position from a
		// previous life.
		serverPosition.x = position.x;
		serverPosition.y = position.y;

		// are we in our zone?
		if (screen.getZone() == zone)
		{
			sprite.setVisible(true);
			
			if (targetBox != null)
				targetBox.activate(0, false, false);
			
			physics.createBody();
			inZone = true;
		}
		
		// Active is set even outside the zone; onZoneChanged creates the body when the screen
		// enters this zone.
		active = true;
	}
	
	/**
	 * Despawns the PowerUp
	 */
	private void despawn()
	{
		if (active)
		{
			if (inZone)
			{
				// The flare only plays while the power-up is visible in the current zone.
				screen.particles.spawnBurstAt(ParticleEffect.ParticleType.Flare, physics.getPosition(), 3, 50.0f, 2.0f, 1.0f, false, Color.ORANGE, Color.WHITE);
			}
			
			sprite.setVisible(false);
			if (targetBox != null)
				targetBox.deactivate();
			
			physics.reset();
			active = false;
		}
	}
}
