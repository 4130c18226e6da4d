/*
 * Mirrors one server-side wall on the client: the constructor registers the attributes it reads,
 * and update polls the entity, applying wall type, zone, alive status and shield health whenever
 * its last-update counter advances. initDamage must run before any of this, because update and
 * setWallType do nothing until it has and setWallType configures the damage object it creates.
 * Alive-status changes wait until a shape exists. A placed wall becomes active and, only when it
 * is in the screen's current zone, shows its sprites, gets a Box2D body and may register for
 * bullet hits; onZoneChanged adds or removes those pieces as the player changes zone, and
 * destruction or removal hides everything and drops the body.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Wolf359WallType;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;

import brasalio.game_objects.base.Shield;
import brasalio.game_objects.base.Shield.ShieldType;

import wolf359.gameplay.game_screen.DamageObject.ShieldShapeType;
import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

/** * Client side wall entity, kept in sync with its server entity. *  * <p>Each wall has a main sprite and, for small asteroids, a secondary * sprite that grows as the wall's shield is depleted. FTL gates use a * gate effect with a label instead of a main sprite. * * <p>For small asteroids a {@link DebrisChunk} is launched when the wall * is destroyed in the player's zone. */
public class WallEntity {
ServerEntityClientSide entity;
/**
 * Rotation read from the Radian attribute; used for the sprites, the box body and the debris
 * launch.
 */
private float radian;
/**
 * Drawn size taken from the shield's getRegenRate and getRegenDelay values times a per-type scale;
 * small asteroids draw at 4.5 times this.
 */
private float scaledWidth;
private float scaledHeight;
private Sprite mainSprite;
/** * Secondary sprite.  For small asteroids its scale follows the shield damage. */
private Sprite secondarySprite;
/** * Debris-split effect, used for small asteroids when the wall is destroyed. */
private DebrisChunk debris;
/**
 * Last shield health applied; seeded with the shield's max health when the type is set and
 * compared with the ShieldHealth attribute on each sync.
 */
private float shieldHealth;
/**
 * Set by initDamage; until then update and setWallType do nothing.
 */
private boolean initialized = false;
private Vector2 position = new Vector2();
//The last entity update that was applied
private int lastSyncTick = 0;
/**
 * Box bodies get half of these as half-extents; for small asteroids only physicsWidth is passed to
 * the circle body.
 */
private float physicsWidth;
private float physicsHeight;
private GameScreen screen;
Wolf359WallType wallType = Wolf359WallType.NotDefined;
private Zone zone = Zone.NotDefined;
// 1 = placed, 2 = destroyed, 3 = removed
private int aliveStatus = 2;
private Body physicsBody;
DamageObject damage;
/**
 * True from placement until destruction, removal or dispose; onZoneChanged, explode and deactivate
 * act only while it is set.
 */
private boolean active = false;
/**
 * True while the wall is in the screen's zone and its pieces are shown and transformed each tick.
 */
private boolean inZone = false;
/**
 * Set once setWallType has built the shape; alive-status changes are held back until then.
 */
private boolean shapeReady = false;
/**
 * Taken from SetPhysics at placement: 1 sets it, 2 clears it, and any other value keeps the
 * previous setting; SetBulletHit drives the next flag the same way.
 */
private boolean physicsEnabled = false;
private boolean bulletHitEnabled = false;
Vector2 scratchVector = new Vector2();
Vector2 scratchOffset = new Vector2();
Vector2 scratchDirection = new Vector2();
Vector2 scratchTarget = new Vector2();

public WallEntity(GameScreen screen,int entityID){
	this.screen = screen;
	this.entity = screen.connection.getEntity(entityID);
	
	entity.addAttribute("PositionX",AttributeType.Float);
	entity.addAttribute("PositionY",AttributeType.Float);
	entity.addAttribute("Radian",AttributeType.Float);
	entity.addAttribute("WallType", AttributeType.Byte);
	entity.addAttribute("AliveStatus", AttributeType.Byte);
	entity.addAttribute("Zone", AttributeType.Byte);
	//indicates for the body to be set [1] or unset [2]
	entity.addAttribute("SetPhysics", AttributeType.Byte);
	entity.addAttribute("SetBulletHit",AttributeType.Byte);
	entity.addAttribute("ShieldHealth",AttributeType.Float);
	
	entity.markReady();

}
/**
 *call to cleanup sprites, effects and the physics body
 */

void dispose(){
	if(mainSprite != null){
		mainSprite.destroy();
	}
	if(secondarySprite!=null){
		secondarySprite.destroy();
	}
	if(gateGlow!=null){
		gateGlow.dispose();
	}
	
	if(debris != null){
		debris.dispose();
	}

	if(damage != null){
		damage.destroy();
	}
	if(label != null){
		label.destroy();
	}
	this.destroyPhysicsBody();
	this.active = false;
}

/* ===================================================================   Physics helpers   =================================================================== */
/** Destroys the Box2D body if one exists. */
private void destroyPhysicsBody(){
	if(physicsBody != null){
		// The reference is cleared so createPhysicsBody can build a fresh body on the next
		// placement or zone entry, and a second call does nothing.
		screen.physics.getWorld().destroyBody(physicsBody);
		physicsBody = null;
	}
}

private void createPhysicsBody(){
	// Builds nothing when a body already exists or physics is disabled; small asteroids get a
	// circle, every other type a box rotated by radian.
	if(physicsBody == null){
		if(this.physicsEnabled){
			if(wallType ==  Wolf359WallType.SmallAsteroid){
				physicsBody = screen.physics.addCircleBody(position.x, position.y, physicsWidth);
			} else{
				physicsBody = screen.physics.addBoxBody(position.x, position.y, physicsWidth/2,physicsHeight/2,radian);
			}
		}
	}
}
/* ===================================================================   Zone   =================================================================== */
public Zone getZone(){
	return this.zone;
}

private void setZone(Zone newZone){
	this.zone = newZone;
}

void onZoneChanged(Zone left, Zone entered){
	// The left check comes first, so a wall whose zone is both the left and the entered zone is
	// hidden, not shown; inactive walls are untouched either way.
	if(left == this.zone){
		if(active){
			this.setSpritesVisible(false);
			this.destroyPhysicsBody();
			damage.unregister();
			this.inZone = false;
		}
	}else{
		
		if(entered == this.zone){
			if(active){
				
				// Places the pieces at the entity's current transform before they are made
				// visible.
				this.setTransform(entity.getFloatAttribute("PositionX"), entity.getFloatAttribute("PositionY"), entity.getFloatAttribute("Radian"));
				this.setSpritesVisible(true);
				this.createPhysicsBody();
				if(this.bulletHitEnabled){
					damage.register();
				}
				this.inZone = true;
			} 
		} 
	}
}

public void setWallType(Wolf359WallType type){
	// Rebuilds only on a change of type and only after initDamage; the old sprites, gate effect,
	// label and debris are destroyed first so the new shape starts empty.
	if(this.wallType != type){
		if(initialized){
			//dispose of old
			if(mainSprite != null){
				mainSprite.destroy();
				mainSprite = null;
			}
			if(secondarySprite != null){
				secondarySprite.destroy();
				secondarySprite = null;
			}
			if(gateGlow!=null){
				gateGlow.dispose();
				gateGlow = null;
			}
			if(label != null){
				label.destroy();
				label = null;
			}
			if(debris != null){
				debris.dispose();
				debris = null;
			}
			
			//create new
			Shield s = Shield.byType.get(ShieldType.WallDataCenter);
			String mainSpriteName = "DataCenter";
			String secondarySpriteName = null;
			
			if(type ==Wolf359WallType.DataCenter){
				s = Shield.byType.get(ShieldType.WallDataCenter);
				mainSpriteName = "DataCenter";
				final float scale = 1.2f;
				// For example, a regen rate of 40 gives a drawn width of 48 and a physics width of
				// 44.
				this.scaledWidth = s.getRegenRate() * scale;
				this.scaledHeight = s.getRegenDelay()*scale;
				this.physicsWidth = s.getRegenRate()*1.1f;
				this.physicsHeight = s.getRegenDelay() *1.1f;
				
			} else if(type == Wolf359WallType.WarpGate || type == Wolf359WallType.FTLGate){
				s = Shield.byType.get(ShieldType.WallWarpGate);
				mainSpriteName = "WarpGate3";
				final float scale = 1.3f;
				this.scaledWidth = s.getRegenRate() * scale;
				this.scaledHeight = s.getRegenDelay()*scale;
				this.physicsWidth = s.getRegenRate()*1.2f;
				this.physicsHeight = s.getRegenDelay() *1.2f;
				
			}else if(type== Wolf359WallType.Fortress){
				s = Shield.byType.get(ShieldType.WallFortress);
				mainSpriteName = "fortress";
				final float scale = 1.5f;
				this.scaledWidth = s.getRegenRate() * scale;
				this.scaledHeight = s.getRegenDelay()*scale;
				this.physicsWidth = s.getRegenRate()*1.2f;
				this.physicsHeight = s.getRegenDelay() *1.2f;
				
			} else if(type == Wolf359WallType.MissileSilo){
				s = Shield.byType.get(ShieldType.WallMissileSilo);
				mainSpriteName = "missilesilo";
				final float scale = 1.2f	;
				this.scaledWidth = s.getRegenRate() * scale;
				this.scaledHeight = s.getRegenDelay()*scale;
				this.physicsWidth = s.getRegenRate()*1.1f;
				this.physicsHeight = s.getRegenDelay() *1.1f;
				
			} else if(type ==Wolf359WallType.SmallAsteroid){
				s = Shield.byType.get(ShieldType.WallSmallAsteroid);
				mainSpriteName = "asteroid2";
				this.scaledWidth =s.getRegenRate();
				this.scaledHeight = s.getRegenDelay();
				this.physicsWidth = s.getRegenRate()*0.9f;
				this.physicsHeight = s.getRegenDelay() *0.9f;
				secondarySpriteName="asteroid2_b";
			} 
			
			shieldHealth = s.getMaxHealth();
			
			// Small asteroids stack a damage sprite over the main one, starting at scale 0, and
			// get a debris chunk for the explosion; the elliptic damage shape follows the main
			// sprite.
			if(type == Wolf359WallType.SmallAsteroid){
				mainSprite= new Sprite(screen.game.getGraphicsEngine(),mainSpriteName,true,BlendType.AlphaBackground,8);
				mainSprite.setSize(this.scaledWidth*4.5f,this.scaledHeight*4.5f);
				mainSprite.setVisible(false);
				secondarySprite= new Sprite(screen.game.getGraphicsEngine(),secondarySpriteName,true,BlendType.AlphaBackground,8);
				secondarySprite.setSize(this.scaledWidth*4.5f,this.scaledHeight*4.5f);
				secondarySprite.setVisible(false);
				secondarySprite.setScale(0f);
				
				this.debris = new DebrisChunk(screen.game.getGraphicsEngine(), "asteroid2_b_debris_top", "asteroid2_b_debris_bottom", this.scaledWidth*4.5f);
				damage.configure(ShieldShapeType.Eliptic, false, s);
				damage.setAttachedSprite(mainSprite);
				
			} else if(type == Wolf359WallType.FTLGate){
				// The FTL gate has no main sprite: its gate effect starts at the origin, and both
				// the square damage shape and the "FTL Gate" label attach to the effect's colour
				// mask.
				gateGlow = new WarpGateEffect(screen.game.getGraphicsEngine(), Vector2.Zero, 0, scaledWidth, scaledHeight, Color.CYAN);
				damage.configure(ShieldShapeType.Square, false, s);
				damage.setAttachedSprite(gateGlow.getColorMask());
				
				label = new Entity(screen.game.getGraphicsEngine(), "FTL Gate", new Vector2(0,10));
				label.setVisible(false);
				label.setSprite(gateGlow.getColorMask());
				
				
			} else{
				mainSprite= new Sprite(screen.game.getGraphicsEngine(),mainSpriteName,true,BlendType.AlphaBackground,8);
				mainSprite.setSize(this.scaledWidth,this.scaledHeight);
				mainSprite.setVisible(false);
				damage.configure(ShieldShapeType.Square, false, s);
				damage.setAttachedSprite(mainSprite);
			}
			
			this.wallType = type;
			// From here on syncFromEntity passes alive-status changes to setAliveStatus.
			this.shapeReady = true;
		}
	}
}


public int getAliveStatus(){
	return this.aliveStatus;
}

public Vector2 getPosition(){
	return this.position;
}
public float getRadian(){
	return this.radian;
}

public float getScaledWidth(){
	return this.scaledWidth;
}
public float getScaledHeight(){
	return this.scaledHeight;
}
public Wolf359WallType getWallType(){
	return this.wallType;
}

public void setAliveStatus(int alive){
	// 1 places the wall at the entity's current transform, 2 explodes it and 3 removes it; any
	// other value runs no action, and the value is stored in every case.
	if(alive==1){
	//place wall
		float x = this.entity.getFloatAttribute("PositionX");
		float y = this.entity.getFloatAttribute("PositionY");
		Vector2 p = new Vector2(x,y);
		float radian = entity.getFloatAttribute("Radian");
		this.applyPlacement(p, radian);
		
	} else if(alive == 2){
		//explode/Destroy wall
		this.explode();
	} else if(alive == 3){
		this.deactivate();
	}
	this.aliveStatus = alive;
}

void initDamage(){
	this.damage = new DamageObject(screen,99,null);
	this.damage.unregister();
	this.initialized = true;
}

void update(float delta){
	if(this.initialized){
		if(this.active){
			if(this.inZone){
			}
		}
		
		// Syncs only when the entity reports a newer update than the last one applied; the
		// position is re-read only for active walls, which includes a wall this sync has just
		// placed.
		if(this.lastSyncTick < entity.getLastUpdate()){
			this.syncFromEntity();
			if(this.active){
				this.readPosition();
			}
			this.lastSyncTick = entity.getLastUpdate();
		}
		if(this.active){
			if(this.inZone){
				
				// Reapplies the cached transform every tick while the wall is shown.
				this.setTransform(position.x, position.y, radian);
			}
		}
		
		// Debris keeps animating after the wall has gone inactive, so the split plays out.
		if(this.debris != null){
			this.debris.update(delta);
		}
	}
	
}

private void syncFromEntity(){
	Wolf359WallType t = Wolf359WallType.fromByte(entity.getByteAttribute("WallType"));
	if(t != this.wallType){
		this.setWallType(t);
	} 
	
	Zone z = Zone.fromByte(entity.getByteAttribute("Zone"));
	if(z != this.zone){
		this.setZone(z);
	}
	

	
	//set alive status
	byte b = entity.getByteAttribute("AliveStatus");
	// A status that arrives before the shape exists is not stored, so a later sync applies it once
	// setWallType has run.
	if(b != this.getAliveStatus()){
		if(this.shapeReady){
			this.setAliveStatus(b);
		}
	}
	//only set this if we have created debris for this wall 
	float sh = entity.getFloatAttribute("ShieldHealth");
	// Only walls with a secondary sprite apply the value, measured against the small-asteroid max
	// health: with a max of 100 and 25 left, mod is 0.25 and the damage sprite grows to scale
	// 0.75. Other walls never store it, so the comparison stays unequal.
	if(sh != this.shieldHealth){
		if(secondarySprite != null){
			float mod = sh/Shield.byType.get(ShieldType.WallSmallAsteroid).getMaxHealth();
			secondarySprite.setScale(1-mod);
			this.shieldHealth = sh;
		} 
		
	}
	
}
/**
 * update state engine transform information.
 */
private void readPosition(){
	position.x = entity.getFloatAttribute("PositionX");
	position.y = entity.getFloatAttribute("PositionY");
	radian = entity.getFloatAttribute("Radian");
}

private void applyPlacement(Vector2 setTo, float setRadian){
	//The wall just got placed/ restored!
	//apply that information!
	 this.setTransform(setTo.x, setTo.y, setRadian);
	 // The vector passed in replaces the cached position object instead of being copied into it.
	 this.position = setTo;
	 this.radian = setRadian;
	 this.damage.restore(); 
	 
	 //state if physics is enabled
	 byte b = entity.getByteAttribute("SetPhysics");
	 if(b == 1){
		 this.physicsEnabled = true;
	 } else if(b == 2){
		 this.physicsEnabled = false;
	 }
	 byte b2 = entity.getByteAttribute("SetBulletHit");
	 if(b2== 1){
		 this.bulletHitEnabled = true;
	 } else if(b2== 2){
		 this.bulletHitEnabled= false;
	 }
	 
	 // Outside the player's zone the wall becomes active but stays hidden and without a body until
	 // onZoneChanged reports its zone being entered.
	 if(this.screen.getZone() == this.zone){
		 this.setSpritesVisible(true);
		 if(this.bulletHitEnabled){
			 damage.register();
		 }
		 this.createPhysicsBody();
		 this.inZone = true;
	 }
	 
	 this.active = true;
}

private WarpGateEffect gateGlow;
private Entity label;
/**
 * Called when the wall is destroyed.  Hides it, removes the
 * physics body and, in the player's zone, plays a flash and
 * the debris-split effect.
 */
private void explode(){
	// Runs only for active walls, so a repeated destroy status or one after removal does nothing;
	// the flash and the debris play only when the player is in the wall's zone.
	if(this.active){
		this.setSpritesVisible(false);
		damage.kill();
		this.destroyPhysicsBody();
		this.active= false;
		//particle displays
		if(screen.getZone() == this.getZone()){
			screen.particles.emitSpark(ParticleType.Flash,
					position,
					Vector2.Zero, 10, Color.WHITE,Color.WHITE);
			//debris falling apart
			if(debris != null){
				debris.launch(position, Vector2.Zero, this.getRadian());
			}
			
		}
	
	} 
}

/** Prevents further interaction with the wall. */
private void deactivate(){
	if(this.active){
		this.setSpritesVisible(false);
		// Unlike explode, this marks the damage object dead instead of killing it, and plays no
		// effects.
		damage.markDead();
		this.destroyPhysicsBody();
		this.active= false;
	} 

}

/** * Toggles visibility of every sprite and effect the wall owns. */
private void setSpritesVisible(boolean visible){
	if(mainSprite != null){
		mainSprite.setVisible(visible);
	} 
	if(secondarySprite != null){
		secondarySprite.setVisible(visible);
	} 
	if(gateGlow != null){
		gateGlow.setVisible(visible);
	}
	if(label != null){
		label.setVisible(visible);
	}
}
/** * Applies a world-space transform to every sub-sprite/effect under this wall. * Used every update tick for active in-zone walls. */
private void setTransform(float x, float y, float radian){
	if(mainSprite != null){
		mainSprite.jumpTo(x, y, 0);
		mainSprite.setRotation(radian);
	}
	if(secondarySprite != null){
		
		secondarySprite.jumpTo(x, y, 0);
		secondarySprite.setRotation(radian);
	}
	if(gateGlow != null){
		gateGlow.setPosition(x, y, radian);
	}
	if(label != null){
		label.setOffset(x, y);
	}
}

}
