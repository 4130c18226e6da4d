/*
 * Drives a networked frigate drone on the client. It mirrors frigate type, shield health and
 * killer id from the entity. onInit builds the hull sprite, shield, physics body, debris, target
 * box and status sprite once, and they are rebuilt when the type changes; before that, the name,
 * team and colour setters are ignored. A spawn inside the viewed zone plays a short warp-in that
 * slides the hull onto its spawn point while the shield is unregistered and network sync is
 * paused. A loud death hides the hull and launches debris with effects, a soft death only hides
 * it, and zone changes show or hide either the live parts or the wreck.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.composite.FrigateDrone;
import brasalio.game_objects.composite.FrigateDrone.FrigateDroneType;

public class FrigateDroneAI extends AIDrone implements HudBossTarget{
	
	/**
	 * Set by onDeadLoud once the death position and heading are saved, so the wreck can be
	 * launched there when its zone is entered.
	 */
	private boolean synched2            =false; 
	/**
	 * Current preset. initSprites builds from it, and setDroneType rebuilds only when the new type
	 * differs.
	 */
	FrigateDrone.FrigateDroneType droneType3=FrigateDroneType.DestroyerFrigateBalanced;
	private int killedByNetworkId=-1;
	/**
	 * Becomes true at the end of initSprites. Methods that touch the sprites or shield check it
	 * first.
	 */
	private boolean initialized=false;
	private Vector2 savedPosition= new Vector2();
	
	private Sprite hullSprite;
    private DebrisChunk debris;
    /**
     * How far behind the spawn point the warp-in starts. It is also the starting value of
     * explosionTimer.
     */
    private float debrisSpread=20f;
    private boolean exploding=false;
    
    private Vector3 debrisPosition= new Vector3();
    private Vector2 debrisVelocity= new Vector2();
    private Vector2 explosionOrigin= new Vector2();
    private Vector2 debrisAnchor= new Vector2();
	/**
	 * Counts down from debrisSpread at 135 per unit of dt while exploding.
	 */
	private float explosionTimer=0;
    private float shipRadian2;
    
    DamageObject shieldDamage;
	private TargetBox targetBox;
	
	private Entity statusSprite;
/**
 * Frigate Drone AI constructor 
 * @param screen
 * @param team
 */
	public FrigateDroneAI(GameScreen screen, int team) {
		super(screen,  AIDrone.DroneType.Frigate, team);
		// These attribute names must match the keys read in syncFromEntity and getShieldFraction.
		entity.addAttribute("FrigateType", AttributeType.Byte);
		entity.addAttribute("ShieldHealth", AttributeType.Float);
		entity.addAttribute("KilledByNetworkID", AttributeType.Integer);
		entity.markReady();
	}

    /**
     * Releases the sprites, debris and shield of this frigate.
     */
	    @Override
	    public void deactivate() {
	        // The null checks let this run even if initSprites never ran.
	        if (hullSprite != null) hullSprite.destroy();
	        if (debris != null) debris.dispose();
	        if (shieldDamage != null) shieldDamage.destroy();
	        if (targetBox != null) targetBox.dispose();
	        if (statusSprite != null) statusSprite.destroy();
	        super.deactivate();
	    }
	 @Override
		protected Sprite getSprite() {
			return hullSprite;
		}
	 
	/**
	 * Applies the name only once the sprites have been created.
	 */
    @Override
    protected void setName(String aname){
    	// Before init the whole call is dropped, including super.setName.
    	if(initialized == true){
	    	if(statusSprite != null){
		    	statusSprite.setTextureName(aname);
		    }
		    super.setName(aname);
    	}
    }
	@Override
	protected void setTeam(int team) {
		// Same guard as setName: before init, team changes reach neither the shield nor super.
		if(initialized == true){
	    	if(shieldDamage != null){
	    		shieldDamage.setOwnerId(team);
	    	}
	    	super.setTeam(team);
    	}
	}
	 @Override 
	    protected void setColor(Color c){
		 if(initialized == true){
		    	if(targetBox != null){
			    	targetBox.setColor(c);
			    }
			    super.setColor(c);
		    }
	    }
	    
    @Override
    protected void onZoneChanged(Zone previousZone, Zone newZone){
    	
    	// previousZone is checked first, so if both zones equal getZone() the leaving branch is
    	// taken.
    	if(previousZone == getZone()){
    		//the ship is leaving this zone
    		if(isAlive()){
		      shieldDamage.unregister();
		      hullSprite.setVisible(false);
		      //deregister this target box graphics
		      if(targetBox != null) targetBox.deactivate();
		      //deregister the status box
		      statusSprite.setVisible(false);
    		}else{
    			// Dead ships only toggle their wreck.
    			debris.setVisible(false);
    		}
    	}else if(newZone == getZone()){
    		//this ship is entering this zone
    		if(isAlive()){
    			shieldDamage.register();
	            hullSprite.setVisible(true);
	            //register the target box graphics
	            if(targetBox != null) targetBox.activate(getTeam(), true, true);
	            //register the status box
	            statusSprite.setVisible(true);
    		}else{
    			
    			// The wreck is launched from the saved death position with no drift if it was not
    			// launched in this zone. That happens when the death occurred while the viewer was
    			// in another zone.
    			if(debris.isActive() == false && synched2 == true){
    				debris.launch(savedPosition, Vector2.Zero, shipRadian2);
    			}
    			debris.setVisible(true);
    		}
    	}
    	super.onZoneChanged(previousZone, newZone);
    }
	    
    private void setDroneType(FrigateDroneType fdt) {
        // Ignored before init, because the shield, sprites and target box it uses do not exist
        // yet.
        if(droneType3 != fdt && initialized == true){
        FrigateDrone fd = FrigateDrone.presets.get(fdt);
        
        if (fd != null) {
            gameObject = Physics.byType.get(fd.getPhysicsId());

            Shield shield = Shield.byType.get(fd.getShieldId());

            // recreate sprite
            boolean wasVisible = false;
            // Keeps the old visibility, so swapping type on a hidden ship does not make it appear.
            if (hullSprite != null){wasVisible = hullSprite.isVisible();hullSprite.destroy();}
            hullSprite = new Sprite(screen.game.getGraphicsEngine(), fd.getSpriteName(), true, BlendType.AlphaBackground, 11);
            
            // The UnitedFrigate preset is drawn twice as tall as wide.
            if (fdt == FrigateDroneType.UnitedFrigate){
            	hullSprite.setSize(fd.getSize(), fd.getSize() * 2);
            }else{
            	hullSprite.setSize(fd.getSize(), fd.getSize());
            }
            
            hullSprite.setVisible(wasVisible);

            // configure shield geometry
            shieldDamage.configure(DamageObject.ShieldShapeType.Eliptic, true, shield);
            //OVERRIDE shield particles
            shieldDamage.setParticles(false);

            // update physics
            physicsBody.initialize(screen.physics, PhysicsObjectType.Drone, gameObject.getMaxSpeed(), gameObject.getAcceleration(), gameObject.getDamping(), false);

            // recreate debris if needed
            if (debris != null) debris.dispose();
            // The new debris starts inactive, and disposing the old chunk removes any wreck it had
            // launched.
            debris = new DebrisChunk(screen.game.getGraphicsEngine(),
                                      fd.getDebrisTop(),
                                      fd.getDebrisBottom(),
                                      fd.getSize());
 
            // The target box, status sprite and shield are repointed at the new hull sprite, since
            // the old one was destroyed above.
            this.targetBox.setTexture(hullSprite);
            statusSprite.setSprite(hullSprite);
            shieldDamage.setAttachedSprite(hullSprite);
            
            droneType3 = fdt;
        	}
        }
    }
    private void initSprites() {
    	
        // The shield is created before it is configured, and the hull sprite is created before the
        // shield, target box and status sprite attach to it.
        shieldDamage = new DamageObject(screen,getTeam(), physicsBody);
        setShield(shieldDamage);
        
        FrigateDrone fd = FrigateDrone.presets.get(droneType3);

        gameObject = Physics.byType.get(fd.getPhysicsId());

        Shield shield = Shield.byType.get(fd.getShieldId());

        hullSprite = new Sprite(screen.game.getGraphicsEngine(), fd.getSpriteName(), true, BlendType.AlphaBackground, 11);
        if (droneType3 == FrigateDroneType.UnitedFrigate)hullSprite.setSize(fd.getSize(), fd.getSize() * 2);
        else hullSprite.setSize(fd.getSize(), fd.getSize());
        // Everything starts hidden with the shield unregistered. spawn or onZoneChanged turns them
        // on.
        hullSprite.setVisible(false);
        
        // attach sprite to shield
        shieldDamage.configure(DamageObject.ShieldShapeType.Eliptic, true , shield);
        shieldDamage.setParticles(false);
        shieldDamage.setAttachedSprite(hullSprite);
        shieldDamage.unregister();

        // physics body
        physicsBody.initialize(screen.physics,
                                      PhysicsObjectType.Drone,
                                      gameObject.getMaxSpeed(),
                                      gameObject.getAcceleration(),
                                      gameObject.getDamping(),
                                      false);
        physicsBody.createBody();

        // debris chunk
        debris = new DebrisChunk(screen.game.getGraphicsEngine(),
                                  fd.getDebrisTop(),
                                  fd.getDebrisBottom(),
                                  fd.getSize());
 
        this.targetBox = new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.Broken,getColor(),hullSprite);
        targetBox.deactivate();
        
        // The status entity follows the hull sprite at the preset's vertical offset.
        statusSprite = new Entity(screen.game.getGraphicsEngine(), "default", new Vector2(0,5));
        statusSprite.setSprite(hullSprite);
        statusSprite.setPosition(0, fd.getStatusOffset());
        statusSprite.setVisible(false);
        
        initialized = true;
    	}
    @Override
    protected void onInit() {
    	// initialized is already true when super.onInit and setSynced run, so the guarded setters
    	// take effect from then on.
    	initSprites();
        super.onInit();
        setSynced(true);
    }
    
    @Override
    protected void onAliveUpdate(float dt) {
        if(initialized == true){
        //update the target box
    	if(targetBox != null) targetBox.update(dt);
    	
    	// Each warp-in step moves the hull 150 * dt along the heading and runs the timer down by
    	// 135 * dt. At dt = 1/60 that is 2.5 units and 2.25 per frame, so after about 9 frames and
    	// 22.5 units the hull snaps to explosionOrigin and the shield is registered again.
    	if(exploding){
            debrisPosition.x += debrisVelocity.x * 150f * dt;
            debrisPosition.y += debrisVelocity.y * 150f * dt;
            hullSprite.jumpTo(debrisPosition.x, debrisPosition.y, debrisPosition.z);
            // atan2(-x, y) turns the unit direction back into a heading for setRotation; (0, 1)
            // gives 0.
            float heading = (float)Math.atan2(-debrisVelocity.x, debrisVelocity.y);
            hullSprite.setRotation(heading );
            explosionTimer -=135f  * dt;
            if(explosionTimer <=0){
                shieldDamage.register();
                hullSprite.jumpTo(explosionOrigin.x, explosionOrigin.y, 0);
                exploding=false;
            }
        }
        }
    }

    @Override
    protected void onLateUpdate(float dt) {
    	// Runs whether the ship is alive or dead, so a launched wreck keeps drifting.
    	// DebrisChunk.update returns early until launch.
    	if(debris != null) debris.update(dt);
    }

    @Override
    protected void onActiveUpdate(float dt) {
        if(initialized == true){
	    	// During the warp-in the hull follows the scripted path instead of the physics body.
	    	if(!exploding){
	    		hullSprite.setRotation(getHeading());
	            hullSprite.setPosition(physicsBody.getPosition().x,  physicsBody.getPosition().y, 0.0f);
	    	}
        }
    }

    @Override
    protected boolean syncFromEntity() {
    	boolean synch = false;
    	// While exploding everything is skipped, including super, and false is returned, so no
    	// network state is taken until the warp-in ends.
    	if (!exploding) {
    		if(initialized == true){
	    		 if(killedByNetworkId != entity.getIntAttribute("KilledByNetworkID")){
	    			 killedByNetworkId = entity.getIntAttribute("KilledByNetworkID");
	    	        }
	            FrigateDroneType fdt = FrigateDrone.FrigateDroneType.fromByte(entity.getByteAttribute("FrigateType"));
	            // setDroneType replaces the sprites, shield shape, physics and debris. Health is
	            // applied afterwards, to the shield as it now stands.
	            if(droneType3 != fdt) setDroneType(fdt);
	            float health = entity.getFloatAttribute("ShieldHealth");
	            shieldDamage.setStrength(health);
    		}
    		synch = super.syncFromEntity();
    	}
		return synch ;
    }

    @Override
    protected void applyNetworkState(float dt) {
    	super.applyNetworkState(dt);
    }

    @Override
    protected void spawn(Vector2 position, Vector2 velocity, float bearing) {
    	if(initialized == true){
	        hullSprite.jumpTo(position.x, position.y, 0.0f);
	        hullSprite.setRotation(bearing);
	        
	        // reset shield health
	         shieldDamage.restore();
	        
	         // A spawn outside the viewed zone only restores the shield and calls super;
	         // visibility comes later from onZoneChanged.
	         if(screen.getZone() == getZone()){
	        	 shieldDamage.register();
					// set sprite visible
					hullSprite.setVisible(true);
					//register the target box graphics
					if(targetBox != null) targetBox.activate(getTeam(), true, true);
					//register the status box
					statusSprite.setVisible(true);
					
					// If the zone is not ready, startExplosion does nothing and the hull stays at
					// the spawn point.
					startExplosion(position.x, position.y, bearing);
	         }
	         super.spawn(position, velocity, bearing);
    	}
    }

    @Override
    protected void onDeadLoud() {
        // Saved before the alive check, so onZoneChanged has a wreck position even when this death
        // is not shown.
        synched2 = true;
        savedPosition.x = entity.getFloatAttribute("PositionX");
        savedPosition.y = entity.getFloatAttribute("PositionY");
        shipRadian2 = entity.getFloatAttribute("ShipRadian");
        if (isAlive() && initialized == true){
            // hide sprite
            hullSprite.setVisible(false);
            //kill the shield
            shieldDamage.kill();
            //deregister the target box graphics
            if(targetBox != null) targetBox.deactivate();
            //deregister the status box
            statusSprite.setVisible(false);
            if(screen.getZone() == getZone()){
	            if(screen.isZoneReady()){
		            //spawn the explosion debris
		            int debrisAmount = 10;
		            // UnitedFrigate deaths spawn 50 sparks instead of 10.
		            if (droneType3 == FrigateDroneType.UnitedFrigate){debrisAmount = 50;};
			        screen.particles.spawnShipSpark(hullSprite.getRenderPosition2D(), debrisAmount);
			        //flashes the background
			        screen.particles.emitPuffSized(
			        		ParticleEffect.ParticleType.Flash, 
			        		new Vector2(hullSprite.getRenderPosition().x , hullSprite.getRenderPosition().y), 
			        		Vector2.Zero, 
			        		100, 
			        		5, 
			        		Color.WHITE, 
			        		Color.WHITE);
			        //makes the camera jitter a bit
			        screen.game.getGraphicsEngine().getGameView().startShake(5); //5 units of camera shake
			        screen.game.getGraphicsEngine().getAudio().playSoundAt("ship_explode", 1f, hullSprite.getRenderPosition());
	            }
	
	            // Debris starts at the hull's drawn position with the body's velocity. It sits
	            // outside the isZoneReady check, so it launches even when the effects are skipped.
	            debris.launch(hullSprite.getRenderPosition2D(), physicsBody.getVelocity(), getHeading());
            }
            super.onDeadLoud();
        }
    }

    @Override
    protected void onDeadSoft() {
        // Same hiding as onDeadLoud, but the shield gets markDead instead of kill, and there are
        // no effects or debris.
        if (isAlive() && initialized == true){
            // hide sprite
            hullSprite.setVisible(false);
            //kill the shield
            shieldDamage.markDead();
            //deregister the target box graphics
            if(targetBox != null) targetBox.deactivate();
            //deregister the status box
            statusSprite.setVisible(false);
            super.onDeadSoft();
        }
    }
    
private void startExplosion(float x, float y, float radian) {
        
        // When the zone is not ready, no warp-in starts and exploding stays false.
        if(screen.isZoneReady()){
            shieldDamage.unregister();

            explosionOrigin.x = x;
            explosionOrigin.y = y;
            debrisVelocity.x = 0;
            debrisVelocity.y = 1;
            // 57.2957... is 180/π, which converts the radian heading into the degrees
            // Vector2.rotate takes.
            debrisVelocity.rotate((float) (radian * 57.29577951308232));
            debrisVelocity.nor();
            float heading =  (float)Math.atan2(-debrisVelocity.x, debrisVelocity.y);
            
            // The anchor sits debrisSpread units behind the spawn point. Radian 0 and origin (100,
            // 100) give direction (0, 1) and anchor (100, 80).
            debrisAnchor.x = explosionOrigin.x - debrisVelocity.x * debrisSpread;
            debrisAnchor.y = explosionOrigin.y - debrisVelocity.y * debrisSpread;

            debrisPosition.x = debrisAnchor.x;
            debrisPosition.y = debrisAnchor.y;
             
            hullSprite.jumpTo(debrisAnchor .x, debrisAnchor .y, 0.0f);
            hullSprite.setRotation(heading);
            screen.particles.spawnWarp(debrisAnchor, 100f ,true);
            screen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1f, hullSprite.getRenderPosition());
            explosionTimer = debrisSpread;
            exploding=true;
        }
    }

	@Override
	public boolean isLinked() {
		return isAlive();
	}

	@Override
	public String getName() {
		return getName2();
	}

	@Override
	public float getShieldFraction() {
		if(entity != null){
			// Uses the network shield value rather than the shield object's current strength. With
			// no entity the fraction is 0.
			return entity.getFloatAttribute("ShieldHealth")/shieldDamage.getMaxStrength();
		}else{
			return 0;
		}
	}

	@Override
	public boolean isFriendly() {
		// The drone counts as friendly when its team equals the screen's system id.
		return getTeam() == screen.getSystemId();
	}

	@Override
	public boolean isFlagship() {
		return false;
	}
	@Override
	public String getLabel() {
		return "";
	}

	}
