package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.physics.PhysicsProxy;
import velrania.input.InputFrame;
import velrania.input.InputHistory;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.InputMessage;
import velrania.wolf359_common.Wolf359Protocol.DashStatus;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;
import velrania.wolf359_common.Wolf359Protocol.ShipAliveStatus;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;
import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.Bullets.BulletType;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesAltWeapon.MercModuleAltWeaponType;
import brasalio.pilot_modules.MercModulesPrimaryWeapon.MercModulePrimaryWeaponType;
import brasalio.pilot_modules.MercModulesShip.MercModuleShipType;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.game_screen.DamageObject.ShieldShapeType;
import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

/**
 * Represents a player pilot ship in the Wolf359 game world.
 * 
 * Each instance of {@code PilotShip} is tied to a unique network entity via its {@code networkId}.
 * The {@code networkEntity} is responsible for receiving state updates from the server, while 
 * {@code controller} handles input from the local player if applicable.
 * 
 * This class handles:
 * <ul>
 *   <li>Ship movement, physics simulation, and network prediction</li>
 *   <li>Weapon and damage object initialization and control</li>
 *   <li>Input reading via {@link GameplayInput}</li>
 *   <li>Rendering and visual effects via {@link ShipView}</li>
 * </ul>
 */
public class PilotShip {
	static final Logger log = LoggerFactory.getLogger(PilotShip.class);
	private Sprite shipSprite; // debug sprite showing the server position
	private Sprite reticleSprite; // aiming reticle of the local player
	private Sprite reticleGreenSprite; // second reticle layer, tinted with the ship color
	private GunBase primaryWeapon; // primary weapon of ship
	private DamageObject damageObject; // damage and collision handling object
	private WeaponHud launcher; // secondary weapon HUD (local player only)
	private float warpOutRemaining; // distance remaining when warping out
	private float dashHeading; // heading used during prediction replay
	private float maxSpeed; // magnitude of the movement force
	private float turnRate; // how fast the ship can turn, for server-controlled we dont use this
	private float dashRange; // how far a boost can propel the ship
	private PhysicsProxy body; // local physics body
	private float heading; // current heading (in radians)
	// game state
	private InputHistory replayBuffers; // input/state prediction
	private GameplayInput controller; // connection to client side input key presses
	private boolean active = false; // if object is not disposed and part of the game world
	private float serverHeading = 0; // the last confirmed heading from the server
	private int lastTick = 0; // last server tick that was fully applied to game state
	private int fireBits = 0; // bitset indicating local apparent shots fired
	private boolean isLocal = false;
	private String name = "New Player"; // player name
	private Zone zone = Zone.NotDefined; // current zone of object
	private int team = 0; // team the pilot belongs to
	private Color color = Color.WHITE; // the color of the ship
	private PlayerFlagShipMode flagShipMode = PlayerFlagShipMode.Docking; // flagship follow behavior
	private ShipAliveStatus aliveStatus = ShipAliveStatus.InWarp; // current ship alive status
	private int killerNetworkId = -1; // current killer network id
	private boolean spawned = false; // current spawned status
	private boolean moving = false; // determines if the visual should be animating movement, debounces death
	private boolean trackerHeld = false; // whether touch input is enabled on the controller
	private boolean dashPending = false; // latch for the secondary weapon button
	private boolean flagShipToggled = false; // same for flagship toggle
	// player ranks and weapon types
	private int techLevel = -1; // tech level of pilot
	private MercModuleShipType shipType = MercModuleShipType.Valkyrie;
	private byte rank = 0; // current rank player belongs to
	private MercModulePrimaryWeaponType primaryWeaponType = MercModulePrimaryWeaponType.BlasterSingleMk1;
	private MercModuleAltWeaponType altWeaponType = MercModuleAltWeaponType.None;
	private boolean levelUpShown = false; // latch to prevent initial loading in pilots from creating bulk popups to local player when first joining the game
	private ThresholdAccumulator levelTimer = new ThresholdAccumulator(3.0f); // accumulator to wait before showing level up messages
	// client side vars
	private boolean hasSprite = false; // if a debug sprite showing the server position is drawn
	private boolean snapEnabled = true; // if the local ship should snap to server side position when more than a threshold different.
	private Vector2 dashDirection = new Vector2(); // temporary vector 2 holder for calculations
	private Vector2 reticlePos = new Vector2(); // temporary vector 2 holder for calculations
	private DashStatus dashStatus = DashStatus.Ready; // used to detect and trigger instant animations when dash status changes
	private boolean warpInPending = false; // warp in queued until warpInTimer elapses
	private ThresholdAccumulator warpInTimer = new ThresholdAccumulator(1.0f); // accumulator to wait before warping in if needed
	private Vector2 warpInPos = new Vector2(); // pending position to restore from
	private Vector2 warpInVel = new Vector2(); // pending velocity to restore
	private float warpInRadian = 0.0f; // pending radian to restore
	private boolean warpOutPending = false; // warp out queued until warpOutTimer elapses
	private ThresholdAccumulator warpOutTimer = new ThresholdAccumulator(5.0f); // accumulator to wait before warping out
	private boolean chargingUp = false; // if the player is charging up an intrastellar warp
	private long chargeSoundId = -1; // storing the warp id for local player to stop replaying the looped warp
	private Vector2 lastPosition = new Vector2(); // body position before the physics step
	// reusable vectors and other objects to minimize object creation and memory allocation
	Vector2 position2 = new Vector2();
	Vector3 position3 = new Vector3(); // used by external objects to adjust their rendering or collision vs this ship
	Vector2 forwardDir = new Vector2();
	Vector2 visualForward = new Vector2();
	Vector2 targetForward = new Vector2();
	private Vector2 serverPos = new Vector2(); // last know server side ship position
	private Vector2 posUpdate = new Vector2();
	private Vector2 velUpdate = new Vector2();
	private Vector2 forceUpdate = new Vector2();
	private Vector2 correction = new Vector2();
	private PhysicsProxy predictBody = new PhysicsProxy();
	private Vector2 zoneDirTarget = new Vector2();
	private Vector2 forwardTmp = new Vector2();
	private Vector2 diffTmp = new Vector2();
	private Vector2 newDir = new Vector2();
	private Vector2 dashVecTmp = new Vector2();
	Vector2 dashTarget = new Vector2();
	// vars for zone transitions
	private boolean zoneChanging = false; // animation for queued zone change
	private Vector3 warpPos3 = new Vector3();
	private Vector2 warpDir = new Vector2();
	private ThresholdAccumulator warpEndTimer = new ThresholdAccumulator(0.5f);
	private float warpOffset = 20f; // how far behind the spawn point a warping-in ship appears
	private boolean warpingOut = false;
	private Vector2 warpAnchor = new Vector2();
	private Vector2 warpDest = new Vector2();
	// Rendering/arrangement related vars	
	private GameScreen gameScreen; // stores the game screen this ship is part of for needed state sharing
	ServerEntityClientSide networkEntity; // network entity this visual represents
	private ShipView shipVisual; // class that handles the rendering and weapon animation of the ship
	
	// setters
	
	/**
	 * Constructs a {@code PilotShip} with a designated network ID.
	 * 
	 * @param networkId The unique network identifier assigned to this ship.
	 *                  Must be associated with a registered {@code ServerEntityClientSide}.
	 */
	public PilotShip(GameScreen screen,int networkId) {
		gameScreen = screen;
		networkEntity = screen.connection.getEntity(networkId);
		// These names must match the strings read in readAttributes, applyServerState,
		// replayPrediction and the spawn paths. markReady follows the last addAttribute.
		networkEntity.addAttribute("Name", AttributeType.String);
		networkEntity.addAttribute("PositionX", AttributeType.Float);
		networkEntity.addAttribute("PositionY", AttributeType.Float);
		networkEntity.addAttribute("VelocityX", AttributeType.Float);
		networkEntity.addAttribute("VelocityY", AttributeType.Float);
		networkEntity.addAttribute("ForceX", AttributeType.Byte);
		networkEntity.addAttribute("ForceY", AttributeType.Byte);
		networkEntity.addAttribute("ShieldHealth", AttributeType.Float);
		networkEntity.addAttribute("ShipRadian", AttributeType.Float);
		networkEntity.addAttribute("KilledByNetworkID", AttributeType.Integer);
		networkEntity.addAttribute("FireBulletInteger", AttributeType.Integer);
		networkEntity.addAttribute("Color", AttributeType.Integer);
		networkEntity.addAttribute("ShipGraphic", AttributeType.Byte);
		networkEntity.addAttribute("Team", AttributeType.Byte);
		networkEntity.addAttribute("AliveStatus", AttributeType.Byte);
		networkEntity.addAttribute("Dash1Value", AttributeType.Float);
		networkEntity.addAttribute("Dash1Status", AttributeType.Byte);
		networkEntity.addAttribute("Zone", AttributeType.Byte);
		networkEntity.addAttribute("Exp", AttributeType.Integer);
		networkEntity.addAttribute("RankGraphic", AttributeType.Byte);
		networkEntity.addAttribute("MainWeaponType", AttributeType.Byte);
		networkEntity.addAttribute("AltWeaponType", AttributeType.Byte);
		networkEntity.markReady();
		// create shipVisual
		shipVisual = new ShipView(screen);
	}
	/**
	 * Triggers an event attached to the ship.
	 *
	 * @param e The event to handle.
	 */
	void handleEvent(MissileEntity e) {
		// launcher exists only after attach.
		launcher.withActiveDecoy(e);
	}
	
	/**
	 * Returns the name the ship belongs to
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * sets the new name to assign o the player, also updates the rank image drawn above the ship
	 * @param name
	 */
	private void setName(String name) {
		this.name = name;
		shipVisual.setRankImage(name);
	}
	/**
	 * Returns the zone the ship belongs to
	 * @return the zone
	 */
	public Zone getZone() {
		return zone;
	}
	/**
	 * Returns the ID of the team the ship belongs to.
	 * @return
	 */
	public int getTeam() {
		return team;
	}
	/**
	 * Assigns the ship to a team and passes the team on to the damage object, primary weapon and visual.
	 * @param teamId  ID of the team the ship is being assigned to.
	 */
	private void setTeam(int teamId) { 
		team = teamId;
		// damageObject and primaryWeapon must exist, so initPhysics must run before the first team
		// update.
		damageObject.setOwnerId(teamId);
		primaryWeapon.setSlot(team);
		shipVisual.setTargetRank(team);
		if(isLocal) {
			TargetBox.setActiveId(team);
			gameScreen.setSystemId(team);	
		} 
	}
	/**
	 * returns this ship weapon launcher
	 * @return a ship weapon launcher
	 */
	public WeaponHud getLauncher() {
		return launcher;
	}
	/**
	 * Assigns the physics and model for the specific ship type
	 *  
	 * @param type
	 */
	private void setShipType(MercModuleShipType type){
		shipVisual.setShipType(type);
		// Unlisted ship types keep Valkyrie physics and shield, and dashRange keeps its previous
		// value.
		Physics shipPhysics = Physics.byType.get(Physics.PhysicsType.PilotFighterValkerie);
		Shield shield = Shield.byType.get(Shield.ShieldType.PilotValkerie);
		if(type == MercModuleShipType.Valkyrie) {
			dashRange = 20;
			shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterValkerie);
			shield = Shield.byType.get(Shield.ShieldType.PilotValkerie);
		}else if(type == MercModuleShipType.Fury) {
			dashRange = 25;
			shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterFury);
			shield = Shield.byType.get(Shield.ShieldType.PilotFury);
		}else if(type == MercModuleShipType.DestroyerFighter) {
			dashRange = 25;
			shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterDestroyer);
			shield = Shield.byType.get(Shield.ShieldType.PilotDestroyer);
		}else if(type == MercModuleShipType.StarfallFighter) {
			dashRange = 50;
			shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterStarfall);
			shield = Shield.byType.get(Shield.ShieldType.PilotStarfall);
		}else if(type == MercModuleShipType.DevastatorFighter) {
			dashRange = 20;
			shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterDevastator);
			shield = Shield.byType.get(Shield.ShieldType.PilotDevastator);
		}
		// The movement force magnitude used by computeMoveVector comes from the physics mass
		// value.
		maxSpeed = shipPhysics.getMass();
		turnRate = shipPhysics.getTurnRate();
		// body and damageObject must already exist, so initPhysics must have run before any ship
		// type change.
		body.initialize(gameScreen.physics, PhysicsObjectType.Ship, shipPhysics.getMaxSpeed(), shipPhysics.getAcceleration(), shipPhysics.getDamping(),true);
		damageObject.configure(ShieldShapeType.Eliptic, true, shield);
		damageObject.setAttachedSprite(shipVisual.getShipSprite());
		
		shipType = type;
	}
	
	/**
	 * sets the current alive status of the ship as requested by the server, triggers destruction instantly or 
	 *  a 5s warp out or a 5s warp in.
	 * @param status
	 */
	private void setAliveStatus(ShipAliveStatus status){
		if(status ==ShipAliveStatus.SpawnImmediate || status == ShipAliveStatus.SpawnSoftImmediate) {
			// we need to wait for the spawn attributes before initting to correct location
			float adjustX = networkEntity.getFloatAttribute("PositionX");
			float adjustY = networkEntity.getFloatAttribute("PositionY");
			float velX = networkEntity.getFloatAttribute("VelocityX");
			float velY = networkEntity.getFloatAttribute("VelocityY");
			Vector2 adjustPos = new Vector2(adjustX,adjustY);
			Vector2 adjustVel = new Vector2(velX, velY);
			float adjustRad = networkEntity.getFloatAttribute("ShipRadian");
			if(status ==ShipAliveStatus.SpawnImmediate) {
				spawnAt(adjustPos,adjustVel,adjustRad,true);
			}else {
				spawnAt(adjustPos,adjustVel,adjustRad,false);
			}
		}else if(status == ShipAliveStatus.Warp5Sec) {
			float adjustX = networkEntity.getFloatAttribute("PositionX");
			float adjustY = networkEntity.getFloatAttribute("PositionY");
			float velX = networkEntity.getFloatAttribute("VelocityX");
			float velY = networkEntity.getFloatAttribute("VelocityY");
			// The spawn state is stored now, and update spawns the ship once the 5 s timer
			// elapses.
			warpInPos = new Vector2(adjustX,adjustY);
			warpInVel = new Vector2(velX, velY);
			warpInRadian = networkEntity.getFloatAttribute("ShipRadian");
			onSoftDeath();
			warpInPending = true;
			warpInTimer.setThreshold(5.0f);
			warpInTimer.reset();;
		}else if(status ==  ShipAliveStatus.Dead) {
			onDead();
		}else if(status == ShipAliveStatus.SoftDeath) {
			onSoftDeath();
		}else if(status == ShipAliveStatus.WarpOutImmediate) {
			onWarpOut();
		}else if(status == ShipAliveStatus.WarpOut5Sec) {
			// update runs the queued warp out only while the ship is controllable.
			warpOutPending = true;
			warpOutTimer.setThreshold(5.0f);      
			warpOutTimer.reset();   
		}
		// The status is stored after handling so readAttributes reacts only to the next change.
		this.aliveStatus = status;
	}
	/**
	 * triggers a queued zone change and visuals. Would not queue a change when already on the zone
	 * @param z
	 */
	private void setZone(Zone z) {
		if(z != zone) {
			// zone has changed
			if(isLocal) {
				gameScreen.changeZone(z);
				if(isControllable()) {
					float adjustX = networkEntity.getFloatAttribute("PositionX");
					float adjustY = networkEntity.getFloatAttribute("PositionY");
					Vector2 adjustPos = new Vector2(adjustX,adjustY);
					gameScreen.particles.spawnWarp(adjustPos, 100, true);
					gameScreen.game.getGraphicsEngine().getAudio().playSound("distantexplosion", 1.0f);
					if(z == Zone.IntraSteller) {
						if(launcher!=null) {
							launcher.getPanel().setBarVisible(false);
						}
						shipVisual.onToggle(false);
						gameScreen.starMap.focus(adjustX,adjustY, heading);
						if(chargingUp) {
							gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
							gameScreen.game.getGraphicsEngine().getGameView().shake(false, 0);
							chargingUp = false;
						}
					}else {
						if(launcher!=null) {
							launcher.getPanel().setBarVisible(true);
						}
						shipVisual.onToggle(true);
						if(chargingUp) {
							gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
							gameScreen.game.getGraphicsEngine().getGameView().shake(false, 0);
							chargingUp = false;
						}		
					}
				}
				// For the local ship the zone is stored even while it is not controllable.
				this.zone = z;
			}else {
				if(!isLocal) { // only for other pilots
					if(isControllable()) {
						if(z == gameScreen.getZone()) {
							// pilot has entered the client-playable zone
							float adjustX = networkEntity.getFloatAttribute("PositionX");
							float adjustY = networkEntity.getFloatAttribute("PositionY");
							float velX = networkEntity.getFloatAttribute("VelocityX");
							float velY = networkEntity.getFloatAttribute("VelocityY");
							Vector2 adjustPos = new Vector2(adjustX,adjustY);
							Vector2 adjustVel = new Vector2(velX, velY);
							float adjustRad = networkEntity.getFloatAttribute("ShipRadian");
							// The zone is stored before spawnAt, because spawnAt only creates the
							// body and shows the ship when the zone matches the client's.
							this.zone = z;
							spawnAt(adjustPos,adjustVel,adjustRad,true);
							System.out.println("Client setting new zone warping in: "+z);
						}else if(zone == gameScreen.getZone()) {
							// pilot has left the client-playable zone, remove the ship from physics and collision
							body.destroyBody();
							damageObject.unregister();;
							moving = false;
							if(z == Zone.IntraSteller) {
								// fly-off animation
								warpPos3.x = shipVisual.getPosition3().x;
								warpPos3.y = shipVisual.getPosition3().y;;
								warpDir.x = 0;
								warpDir.y = 1;
								// rotate the direction vector according to heading
								warpDir.rotate((float)(heading * 57.29577951308232));
								warpDir.nor();
								shipVisual.setEnlarged(true);
								gameScreen.particles.spawnWarp(shipVisual.getPosition(), 100, true);
								gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1.0f,shipVisual.getPosition3());
								zoneChanging = true;
							}else {
								// no animation, just disappear
								gameScreen.particles.spawnWarp(shipVisual.getPosition(), 20, true);
								shipVisual.setVisible(false);
							}
						}
					}
					this.zone = z;
				}
			}
		}
	}
	
	/**
	 * called when a pilot has changed zones and the server has sent update to this pilot
	 * can be either a ship following the player into an enclosed space or one leaving
	 * @param oldZone
	 * @param newZone
	 */
	void onZoneChanged(Zone oldZone, Zone newZone) {
		if(!isLocal) {//remote pilot ships only
			// Only the ship's recorded zone is compared. Leaving it hides the ship and removes it
			// from physics. Entering it restores the ship at the server position, velocity and
			// heading.
			if(oldZone== zone) {
				if(spawned) {
					shipVisual.setVisible(false);
					body.destroyBody();
					damageObject.unregister();
					moving = false;
				}
			}else if (newZone == zone) {
				// Only ships already spawned come back here. An unspawned ship waits for its alive
				// status.
				if(spawned) {
					if(zoneChanging) {
						shipVisual.setEnlarged(false);
						zoneChanging = false;
					}
					float adjustX = networkEntity.getFloatAttribute("PositionX");
					float adjustY = networkEntity.getFloatAttribute("PositionY");
					float velX = networkEntity.getFloatAttribute("VelocityX");
					float velY = networkEntity.getFloatAttribute("VelocityY");
					Vector2 adjustPos = new Vector2(adjustX,adjustY);
					Vector2 adjustVel = new Vector2(velX, velY);
					float adjustRad = networkEntity.getFloatAttribute("ShipRadian");
					shipVisual.setPosition(adjustPos.x, adjustPos.y,0);
					shipVisual.setVisible(true);
					body.reset();
					body.setPosition(adjustPos);
					body.setVelocity(adjustVel);
					serverPos.x = adjustPos.x;
					serverPos.y = adjustPos.y;
					heading = adjustRad;
					serverHeading=adjustRad;
					dashHeading = adjustRad;
					body.createBody();
					damageObject.register();
					moving = true;
				}
			}
		}
	}
	
	public Color getColor() {
		return color;
	}
	
	private void setColor(Color c) { 
		color = c;
		shipVisual.setTargetColor(color);
		// Color can arrive before the weapon or reticle exist, hence the null checks.
		if(primaryWeapon!=null) {
			primaryWeapon.setTint(c);
		}
		if(reticleGreenSprite!=null) {
			reticleGreenSprite.setTint(c);
		}
	}
	
	
	/**
	 * Returns the 2D position vector of the ship.
	 *
	 * @return A 2D vector representing the ship's position.
	 */
	public Vector2 getPosition() { 
		// Returns the shared position2, refilled from the visual on every call. Callers that keep
		// the value must copy it.
		position2.x = shipVisual.getPosition3().x;
		position2.y = shipVisual.getPosition3().y;
		return position2;
	} 
	/**
	 * Returns the 3D position vector of the ship.
	 *
	 * @return A 3D vector representing the ship's position.
	 */
	public Vector3 getPosition3() {
		// Returns the shared position3, refilled on every call.
		position3.x = shipVisual.getPosition3().x;
		position3.y = shipVisual.getPosition3().y;;
		position3.z = shipVisual.getPosition3().z;
		return position3;
	}
	
	/**
	 * get the local predicted position (world position)
	 * @return
	 */
	public Vector2 getBodyPosition(){
		return body.getPosition();
	}
	
	public Vector2 getBodyVelocity() {
		return body.getVelocity();
	}
	
	public float getAngularVelocity() {
		return turnRate;
	}
	
	public boolean isActive() {
		return active;
	}
	
	// flags and misc
	
	public boolean isControllable() {
		// Not controllable while unspawned, during the fly-off, or during the warp-in animation.
		return spawned && !zoneChanging && !warpingOut;
	}
	/**
	 * Returns the heading (direction) of this ship in radians.
	 * 0 means facing north
	 * counter-clockwise rotation (like angles increase to the left).
	 *
	 * @return The heading of the ship.
	 */
	public float getHeading() { 
		return heading; 
	}
	// combat
	/**
	 * Returns the damage object
	 * @return
	 */
	DamageObject getDamage(){
		return damageObject;
	}
	/**
	 * Assigns the primary weapon for the ship.
	 * Called by {@link #readAttributes(int)} when the server reports a new weapon type.
	 * @param type
	 */
	private void setPrimaryWeapon(MercModulePrimaryWeaponType type) {
		String primarySound = null;
		String otherPeersSound = null;
		if(type== MercModulePrimaryWeaponType.BlasterSingleMk1) {
			// The old weapon is reset before it is replaced.
			if(primaryWeapon!=null) {primaryWeapon.reset();}
			primaryWeapon = new DelayedShotGun(gameScreen,team,color,BulletType.BlasterSmall);
			primarySound ="Lazer1";
		}else if(type== MercModulePrimaryWeaponType.BlasterTripleMk1) {
			if(primaryWeapon!=null) {primaryWeapon.reset();}
			primaryWeapon = new BurstGun(gameScreen,team,color,BulletType.BlasterMid);
			primarySound ="Lazer2";
		}else if(type== MercModulePrimaryWeaponType.Thermal_LanceMk1) {
			if(primaryWeapon!=null) {primaryWeapon.reset();}
			primaryWeapon = new LancerBeam(gameScreen,team,color,BulletType.LanceSmall); 
			primarySound ="Lazer1";
		}else if(type== MercModulePrimaryWeaponType.BlasterAutoMk1) {
			if(primaryWeapon!=null) {primaryWeapon.reset();}
			primaryWeapon = new AlternatingGun(gameScreen,team,color,BulletType.BlasterLarge);
			primarySound ="Lazer2";
			otherPeersSound ="Lazer2";
		}else if(type== MercModulePrimaryWeaponType.Thermal_LanceMk2) {
			if(primaryWeapon!=null) {primaryWeapon.reset();}
			primaryWeapon = new LancerBeam(gameScreen,team,color,BulletType.LanceMid); 
			primarySound ="Lazer2";
		}else {
			System.out.println("ERROR: pilot main weapon type: "+type+" not handled.");
		}
		// Only the local ship plays weapon sounds. attach enables them if the weapon was created
		// before.
		if(isLocal) {
			if(primaryWeapon!=null) {
				primaryWeapon.setPlaySound(true);
			}
		}
	
		shipVisual.setWeapon(type,primarySound,otherPeersSound);
		damageObject.setAttachedSprite(shipVisual.getShipSprite());
		primaryWeaponType = type;
	}
	/**
	 * Sets the alternate weapon type for this pilot ship
	 */
	private void setAltWeapon(MercModuleAltWeaponType type){
		// launcher exists only on the local ship after attach, so remote ships only record the
		// type. Extra ammo 0 sets no launch interval, 1 to 3 use an interval of 3, and other
		// values are logged and ignored.
		MercModulesAltWeapon mod = MercModulesAltWeapon.modulesByType.get(type);
		int level = mod.getExtraAmmo();
		if(launcher!=null) {
			if(level==0) {
				launcher.setLoadout(0,type);
				launcher.setLaunchInterval(0);
			}else if (level==1) {
				launcher.setLoadout(1,type);
				launcher.setLaunchInterval(3);
			}else if (level==2) {
				launcher.setLoadout(2,type);
				launcher.setLaunchInterval(3);
			}else if (level==3) {
				launcher.setLoadout(3,type);
				launcher.setLaunchInterval(3);
			}else { 
				System.out.println("ERROR: could not set launcher level: "+level);
			} 
		}
		altWeaponType =type;
	}
	/**
	 * Sets a tech level value for pilot
	 * @param newLevel
	 */
	private void setTechLevel(int newLevel) {
		// Experience is capped at TechLevels.maxTechValue(). The first update starts from
		// techLevel -1.
		int nextLevel = Math.min(newLevel, TechLevels.maxTechValue());
		// levelUpShown only becomes true in updateLocal after levelTimer's 3 s. Popups therefore
		// appear only on the local ship, and not for the values loaded on joining.
		if(isLocal) {
			if(nextLevel>techLevel) {
				if(levelUpShown) { // prevents initial worm whole loading in from popping up a huge set of message bulk
					int experiencGained = nextLevel -techLevel;
					gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("ufo", 1.0f,shipVisual.getPosition3());
					gameScreen.game.getGraphicsEngine().getUiManager().addToast("+"+experiencGained+" exp",1.5f,true);
				}
			}
		}
		// Compares level buckets, so the level-up popup shows only when the change crosses a level
		// boundary.
		if(TechLevels.levelFor(techLevel)!=TechLevels.levelFor(nextLevel)) {
			if(levelUpShown) {// prevents initial worm whole loading in from popping up a huge set of message bulk
				gameScreen.game.getGraphicsEngine().getUiManager().addToast("Level up "+ TechLevels.levelFor(nextLevel).shipName()+"!",1.5f,true);
			}
		}
		techLevel = nextLevel;
	}
	/**
	 * Reutrns the techlevel of the ship
	 * @return
	 */
	public int getTechLevel() {
		return techLevel;
	}
	/**
	 * Initializes the {@link PhysicsProxy} for this ship. Must be called before any physics updates.
	 */
	void initPhysics() {
	    // Must run before readAttributes, since setShipType, setTeam and setPrimaryWeapon use
	    // body, damageObject and primaryWeapon.
	    body = new PhysicsProxy();
	    // create physics starting defaul  pilot valkyrie
		Physics shipPhysics =  Physics.byType.get(Physics.PhysicsType.PilotFighterValkerie);
		maxSpeed = shipPhysics.getMass();
		turnRate = shipPhysics.getTurnRate();
		dashRange = 20;
		body.initialize(gameScreen.physics, PhysicsObjectType.Ship, shipPhysics.getMaxSpeed(), shipPhysics.getAcceleration(), shipPhysics.getDamping(),true);
	    // The body is configured and then removed, so it stays out of the world until spawnAt
	    // calls createBody. The damage object is unregistered for the same reason.
	    body.destroyBody();
	    damageObject = new DamageObject(gameScreen,getTeam(),body);
	    Shield shield = Shield.byType.get(Shield.ShieldType.PilotValkerie);
	    damageObject.configure(ShieldShapeType.Eliptic,true, shield);
	    damageObject.setAttachedSprite(shipVisual.getShipSprite());
	    damageObject.unregister();
	    // Applies the default weapon types so primaryWeapon exists before setTeam or update use
	    // it.
	    setPrimaryWeapon(primaryWeaponType);
	    setAltWeapon(altWeaponType);
	    // create server position debug sprite if allowed
	    if(hasSprite) {
			shipSprite = new Sprite(gameScreen.game.getGraphicsEngine(),"pship",true,BlendType.AlphaBackground,11);
			shipSprite.setSize(1.5f, 1.5f);
			shipSprite.setScale(0.75f);
		}
		active = true;
	}
	
	// control
	
	boolean isLocal() {
		return isLocal;
	}

	/**
	 * Attaches the ship to a local player controller and associated network client,
	 * enabling input reading and state prediction for gameplay.
	 *
	 * @param localClient The replay buffer used to buffer outgoing input ticks.
	 * @param c The local game input controller.
	 */
	void attach(InputHistory localClient, GameplayInput c) {
		// Only the first attach takes effect, because isLocal is set at the end.
		if(!isLocal) {
			this.replayBuffers = localClient;
			this.controller = c;
			shipVisual.clearTargetBox();
			// create target reticle
			reticleSprite = new Sprite(gameScreen.game.getGraphicsEngine(),"reticleBlur",true,BlendType.BlackBackgroundAdditive, 16);
			reticleSprite.setSize(1.5f, 1.5f);
			reticleSprite.setTint(Color.WHITE);
			reticleGreenSprite = new Sprite(gameScreen.game.getGraphicsEngine(),"reticleBlur",true,BlendType.BlackBackgroundAdditive, 16);
			reticleGreenSprite.setSize(1.5f, 1.5f);
			reticleGreenSprite.setTint(Color.GREEN);
			damageObject.setExplosive(true);
			// The launcher is created only here. updateLocal and replayPrediction use it without a
			// null check, so they rely on attach having run.
			launcher = new WeaponHud(gameScreen, this);
			launcher.setVisible(false);
			isLocal = true;
			gameScreen.setSystemId(getTeam());
			// Before the first spawn, touch input stays on. spawnAt turns it off again on devices
			// without touch controls.
			if(!spawned) {
				c.enableTouchInput();
				trackerHeld = true;
			}else {
				launcher.setVisible(true);
			}
			if(primaryWeapon!=null) {
				primaryWeapon.setPlaySound(true);
			}
		}
	}
	/**
	 * Destroys all resources and disables this ship instance.
	 *
	 * <p>This method disposes the physics body, visual, damage object, reticles, sprites and
	 * weapon systems and stops the charge sound. It's used for full cleanup.</p>
	 */
	void dispose() { 
		if(body!=null) {
			body.destroy();
		}
		if(shipVisual!=null) {
			shipVisual.dispose();
		}
		if(damageObject!=null) {
			damageObject.destroy();
		}
		if(reticleSprite!=null) {
			reticleSprite.destroy();
		}
		if(reticleGreenSprite!=null) {
			reticleGreenSprite.destroy();
		}
		if(shipSprite!=null) {
			shipSprite.destroy();
		}
		if(launcher!=null) {
			launcher.refresh();
		}
		if(primaryWeapon!=null) {
			primaryWeapon.reset();
		}
		gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
		active = false;
		spawned = false;
	}
	/**
	 * Updates the ship state each frame. Handles local input, physics, server reconciliation, and weapon effects.
	 * Used for local player control and visual update.
	 *
	 * @param delta Time in seconds since the last update.
	 */
	void update(float delta) {
		if(active) {
			if(isControllable()) { // no movement updates while the ship is not controllable
				if(moving || isLocal) {
					if(isLocal) { // if the ship is controlled locally
						updateLocal(delta);
					}else { // remote pilot
						// we do an interpolation between the current local heading and server-sent authoritative heading
						// first we compute a server heading unit vector
						forwardDir.x = 0;
						forwardDir.y = 1;
						forwardDir.rotate((float)(serverHeading * 57.29577951308232));
						forwardDir.nor();
	
						// Get current visual heading unit vector
						visualForward.x = 0;
						visualForward.y = 1;
						visualForward.rotate((float)(heading * 57.29577951308232));
						visualForward.nor();
	
						// lerp visual forward toward target forward
						float blend = 0.1f;
						// Moves the visual forward vector 10% of the way to the server forward
						// vector on each call, independent of delta. The result is not normalized,
						// which atan2 does not need. For example, visual heading 0 and server
						// heading π/2 give forward (-0.1, 0.9), about 0.11 rad after one call.
						forwardDir.x -= visualForward.x;
						forwardDir.y -= visualForward.y;
						visualForward.x += forwardDir.x * blend;
						visualForward.y += forwardDir.y * blend;
	
						// convert direction to radian
						heading = (float)Math.atan2(-visualForward.x, visualForward.y);	
					}

					// queued warp out
					if(warpOutPending) {
						if(warpOutTimer.accumulate(delta)) {
							onWarpOut();
							warpOutPending = false;
						}
					}
					// update primary weapon
					primaryWeapon.update(delta,shipVisual.getPosition(), body.getVelocity(), heading);
					// update exhaust
					boolean exhaustOn = body.getForce().len() >= 2f;
					shipVisual.setExhaustOn(exhaustOn);
					if(launcher!=null) {
						launcher.update(delta);
					}
					// step physics
					lastPosition.x = body.getPosition().x;
					lastPosition.y = body.getPosition().y;;
					body.step(delta);
					// serverPos is advanced by the same step the body just took. The later
					// correction then measures only the error between server and local, not this
					// frame's own motion.
					serverPos.x += body.getPosition().x -lastPosition.x;
					serverPos.y += body.getPosition().y -lastPosition.y;
				}
			}

			// The pending warp-in is checked outside the controllable branch, because the ship is
			// not spawned, and so not controllable, while it waits.
			if(warpInPending) {
				if(warpInTimer.accumulate(delta)) {	
					spawnAt(warpInPos, warpInVel, warpInRadian, true);
					warpInPending = false;
				}
			}

			// lastTick is stored only after readAttributes and the state application run. Each of
			// them therefore sees lastTick < tick exactly once per new server update.
			int lastServerTick = networkEntity.getLastUpdate();
			readAttributes(lastServerTick);
			if(isLocal && spawned) {
				// local goes through entire prediction
				replayPrediction(delta,lastServerTick);
			}else if(!isLocal && spawned && zone == gameScreen.getZone()) {
				// server controlled only goes through server interpolation
				applyServerState(delta,lastServerTick);		
			}
			lastTick = lastServerTick;
			if(zoneChanging) {
				// fly the ship forward until the warp animation ends
				float targetRadian = (float)Math.atan2(-warpDir.x, warpDir.y);
				// The fly-off moves 100 units per second along warpDir until warpEndTimer reaches
				// its 0.5 s threshold, about 50 units, and then hides the ship.
				warpPos3.x += warpDir.x * 100 * delta;
				warpPos3.y += warpDir.y * 100 * delta;
				shipVisual.setPosition(warpPos3.x, warpPos3.y,warpPos3.z);
				shipVisual.setRotation(targetRadian);
				if(primaryWeapon!=null) {
					primaryWeapon.setActive(false);
				}
				if(warpEndTimer.accumulate(delta)) {
					shipVisual.setEnlarged(false);
					shipVisual.setVisible(false);
					if(primaryWeapon!=null) {
						primaryWeapon.setActive(false);
					}
					zoneChanging = false;
				}
			}else if (warpingOut) {
				// The visual moves at 100 units/s while warpOutRemaining drops at 80 units/s. With
				// warpOffset 20 this lasts 0.25 s and covers about 25 units before the visual is
				// placed on the anchor.
				warpPos3.x += warpDir.x * 100 * delta;
				warpPos3.y += warpDir.y * 100 * delta;
				shipVisual.setPosition(warpPos3.x, warpPos3.y,warpPos3.z);
				warpOutRemaining -= 80 * delta;
				if(warpOutRemaining<= 0) { 
					// animation done, restore collision and place the ship at the anchor position
					damageObject.register();
					shipVisual.setPosition(warpAnchor.x, warpAnchor.y,0f);
					shipVisual.setEnlarged(false);
					warpingOut = false;
				}
			}else {
				shipVisual.setRotation(heading);
				// In normal flight the visual follows the physics body directly.
				shipVisual.setPositionRaw(body.getPosition().x, body.getPosition().y,0);
			}		
			shipVisual.setExhaustOffset(delta,body.getForce().x,body.getForce().y);
		}
	}
	/**
	 * Handles local control input such as movement, dash, weapon firing, and UI toggles.
	 *
	 * @param delta Time in seconds since the last frame.
	 */
	private void updateLocal(float delta) {
	    // Get current input state for this tick
	    InputMessage msg = controller.getInputState();
	    // Heading alignment
	    heading = alignHeading(msg, heading, delta);
	    // Movement vector resolution
	    Vector2 moveVec = computeMoveVector(msg, heading);
	    // Dash input handling (ignored in IntraSteller)
	    if (msg.boost && zone != Zone.IntraSteller && launcher.getPanel().canDash()) {
	    	gameScreen.particles.spawnWarp(body.getPosition(), 5, false);
	    	System.out.println("Test1");
	        Vector2 target = computeDashTarget(moveVec, body.getPosition(), heading);
	        // Apply dash
	        body.setPosition(target);
	        serverPos.x= target.x;
	        serverPos.y= target.y;
			gameScreen.particles.spawnWarp(target, 20, true);
			gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("warpshort", 1f,target);
	    } else {
	        // Without a dash, the move vector becomes the body force.
	        body.setForce(moveVec.x, moveVec.y);
	    }
	    // Primary weapon input
	    if (msg.fireButton && zone != Zone.IntraSteller) {
	        primaryWeapon.pullTrigger();
	    }
	    // Secondary weapon input (debounced for one-shot behavior)
	    if (!dashPending && msg.fireMissileButton && zone != Zone.IntraSteller) {
	        launcher.launchDecoy(body.getPosition(), body.getVelocity(), heading);
	        dashPending = true;
	    } else if (!msg.fireMissileButton) {
	        dashPending = false;
	    }
	    // FlagShip mode toggle input
	    msg.flagShipMode = flagShipMode.toByte();
	    // Same one-per-press latch for the flagship toggle.
	    if (!flagShipToggled && msg.changeFlagShipMode) {
	        cycleFlagShipMode();
	        flagShipToggled = true;
	    } else if (!msg.changeFlagShipMode) {
	        flagShipToggled = false;
	    }
	    // warp control
	    if(zone != Zone.IntraSteller) {
	    	// Charging needs the warp button and a Ready dash status. The loop sound and zoom
	    	// start once per charge, while the camera charging flag is refreshed each frame.
	    	if (msg.warpButton && launcher.getPanel().getDashStatus() == DashStatus.Ready) {
	    		if(!chargingUp) {
	    			chargeSoundId = gameScreen.game.getGraphicsEngine().getAudio().playLoop("chargeup",chargeSoundId, 1f,shipVisual.getPosition());
			    	gameScreen.game.getGraphicsEngine().getGameView().shake(true, 28.0f);
	    			gameScreen.starMap.focus(body.getPosition().x, body.getPosition().y, heading);
			    	chargingUp = true;
	    		}
		    	gameScreen.starMap.setCharging(true);
			}else {
				// Releasing the button or losing Ready stops the loop and the zoom.
				if(chargingUp) {
					gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
			    	gameScreen.game.getGraphicsEngine().getGameView().shake(false, 0);
				}
				chargingUp = false;
				gameScreen.starMap.setCharging(false);
			}
	    }
	    // visual update of reticle
		dashDirection.x = 0;
		dashDirection.y = 1;
		dashDirection.rotate((float)(heading * 57.29577951308232));
		dashDirection.nor();					
		reticlePos.x = shipVisual.getPosition3().x;
		reticlePos.y = shipVisual.getPosition3().y;
		reticlePos.x += dashDirection.x * 5;
		reticlePos.y +=  dashDirection.y * 5;
		reticleSprite.jumpTo(reticlePos.x, reticlePos.y, 0);
		reticleSprite.setRotation(heading);
		reticleGreenSprite.jumpTo(reticlePos.x, reticlePos.y, 0);
		reticleGreenSprite.setRotation(heading);
		// tick the level exp popup
		if(!levelUpShown) {
			if(levelTimer.accumulate(delta)) {
				levelUpShown = true;
			}
		}
	}
	/**
	 * Applies the latest authoritative server state to this remote (non-local) ship,
	 * only if new server updates have been received.
	 *
	 * <p>This includes applying position, velocity, force, rotation, and checking for new fire events.
	 * If the drift between server and local is too large, it performs a snap correction.</p>
	 *
	 * @param delta Time in seconds since last frame.
	 * @param currentServerTick The most recent server tick to compare against.
	 */
	private void applyServerState(float delta, int currentServerTick) {
		if(lastTick<currentServerTick) {
			// get values from server
			posUpdate.x = networkEntity.getFloatAttribute("PositionX");
			posUpdate.y = networkEntity.getFloatAttribute("PositionY");
			velUpdate.x = networkEntity.getFloatAttribute("VelocityX");
			velUpdate.y = networkEntity.getFloatAttribute("VelocityY");
			// Force arrives as one quantized byte per axis. 50 is the same step computeMoveVector
			// rounds the local force to.
			forceUpdate.x = ProtocolUtils.dequantize(networkEntity.getByteAttribute("ForceX"),50);
			forceUpdate.y = ProtocolUtils.dequantize(networkEntity.getByteAttribute("ForceY"),50);
			serverPos.x = posUpdate.x;
			serverPos.y = posUpdate.y;
			DashStatus newStatus = DashStatus.fromByte(networkEntity.getByteAttribute("Dash1Status")); 
			if(newStatus!= dashStatus) {
				// A change to Decreasing marks a dash, so the body is teleported to the reported
				// position with the same effects the local dash uses.
				if(newStatus == DashStatus.Decreasing) {
					gameScreen.particles.spawnWarp(body.getPosition(), 5, false);;
					body.setPosition(posUpdate);
					gameScreen.particles.spawnWarp(posUpdate, 20, true);
					gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("warpshort", 1f,posUpdate);
				}
				dashStatus = newStatus;
			}
			body.setVelocity(velUpdate);
			body.setForce(forceUpdate.x,forceUpdate.y);
			serverHeading = networkEntity.getFloatAttribute("ShipRadian");
			// owner is real shooting
			int currentBits = networkEntity.getIntAttribute("FireBulletInteger");
			// The server fire bitset is compared with the local record shifted by the number of
			// ticks since the last applied update. The loop breaks on the first differing bit, so
			// at most one shot is played per update.
			int diff = currentBits ^ (fireBits >>> networkEntity.getLastUpdate()- lastTick);
			for (int i = 0; i < 32; i++) {
				if (ProtocolUtils.isBitSet(diff, i)) {
					fireBits = ProtocolUtils.setBit(fireBits, i);
					// Shots are only drawn while this ship is in the client's zone.
					if(primaryWeapon!=null&& getZone() == gameScreen.getZone()) {
						primaryWeapon.shoot(shipVisual.getPosition(), body.getVelocity(), serverHeading);
					}
					break;
				}
				fireBits = currentBits;
			}
		}
		// correction
		correction.x = serverPos.x - body.getPosition().x;
		correction.y = serverPos.y - body.getPosition().y;
		float length = correction.len(); // distance we need to correct
		// Drift above 5 units snaps to the last read server position. Smaller drift is nudged with
		// the same clamped strength as the local prediction, down to 0.01 units.
		if (length > 5.0f) {
			System.out.println("serverside ship snapped.");
			gameScreen.particles.spawnWarp(body.getPosition(), 5, false);;
			body.setPosition(posUpdate);	
			gameScreen.particles.spawnWarp(posUpdate, 20, true);
			gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("warpshort", 1f,posUpdate);
		} else if(length>0.01f){
			// smoothly dampen correction
			float alpha =  Math.min(Math.max(0.02f+((length-1f)/5f)*0.1f,0.01f),0.1f);
			body.applyImpulse(correction,alpha);
		} 
	}

	/**
	 * Applies client-side prediction for the local player.
	 *
	 * <p>This method performs reconciliation against the server's authoritative state
	 * and re-simulates all ticks from the input buffer.</p>
	 *
	 * @param delta Time in seconds since last frame.
	 * @param currentServerTick The most recent tick confirmed by the server.
	 */
	private void replayPrediction(float delta, int currentServerTick) {
		if(lastTick<currentServerTick) {
			// get values from server
			posUpdate.x = networkEntity.getFloatAttribute("PositionX");
			posUpdate.y = networkEntity.getFloatAttribute("PositionY");
			velUpdate.x = networkEntity.getFloatAttribute("VelocityX");
			velUpdate.y = networkEntity.getFloatAttribute("VelocityY");
			forceUpdate.x = ProtocolUtils.dequantize(networkEntity.getByteAttribute("ForceX"),50);
			forceUpdate.y = ProtocolUtils.dequantize(networkEntity.getByteAttribute("ForceY"),50);
			float nextHeading =  networkEntity.getFloatAttribute("ShipRadian");
			float latestDashValue =  networkEntity.getFloatAttribute("Dash1Value");
			DashStatus latestDashStatus = DashStatus.fromByte(networkEntity.getByteAttribute("Dash1Status"));
			if(hasSprite) {	
				// move server sprite
				shipSprite.setPosition(posUpdate.x, posUpdate.y, 0);
				shipSprite.setRotation(nextHeading);
			}
			// prune acknowledged states
			while(!replayBuffers.stateBuffer.isEmpty() && ((InputFrame)replayBuffers.stateBuffer.peek()).getPayload().getTime()<currentServerTick) {
				replayBuffers.stateBuffer.removeFirst(); 
			}
			// prune input buffer
			while(!replayBuffers.inputBuffer.isEmpty() && ((InputFrame)replayBuffers.inputBuffer.peek()).getPayload().getTime()<currentServerTick) {
				replayBuffers.inputBuffer.removeFirst(); // discard acknowledged inputs
			}
			// With no unacknowledged input the method returns here, which also skips the snap and
			// heading damping below.
			if(replayBuffers.inputBuffer.isEmpty()) { // input buffer is empty
				return;
			}else {
				// replay the inputs the server has not acknowledged yet
				InputMessage current = controller.getInputState();
				// Reconciliation is skipped entirely on frames where the current input holds
				// boost, so a dash in progress is never rewound to the server position.
				if(!current.boost) {
					// restore to servers position
					body.save();
					// reset dash panel as well so the replay starts from the server's dash state
					launcher.getPanel().saveState();
					body.setPosition(posUpdate);
					body.setVelocity(velUpdate);
					body.setForce(forceUpdate.x,forceUpdate.y);
					dashHeading = nextHeading;
					launcher.getPanel().setDash(latestDashValue,latestDashStatus);
					// Start replaying input ticks (post last authoritative tick)
					int inputIndex = replayBuffers.inputBuffer.tail;
					// Replays every unacknowledged input on top of the server state. The input
					// buffer is a ring: the index starts at tail, the oldest, wraps to 0 at capacity and the
					// loop stops at head.
					while(inputIndex != replayBuffers.inputBuffer.head) {
						// step one physics tick per tick up to the tick of this input
						while (currentServerTick<((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getPayload().getTime()) {
							currentServerTick+=1;
							boolean pressDash=  ((InputMessage)((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getPayload()).boost;
							// heading 
							dashHeading = alignHeading(((InputMessage)((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getPayload()),dashHeading,0.016666668f);
							// movement
							Vector2 moveVector = computeMoveVector(((InputMessage)((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getPayload()),dashHeading);
							if(pressDash && launcher.getPanel().canDash()) {
								System.out.println("Test2");
								Vector2 target = computeDashTarget(moveVector, body.getPosition(), dashHeading);
								body.setPosition(target);
							}else {
								body.setForce(moveVector.x,moveVector.y);
							}
							if(pressDash && launcher.getPanel().canDash()) {
							}
							body.setForce(moveVector.x,moveVector.y);
							launcher.getPanel().update(0.016666668f);
							body.step(0.016666668f);
						}	
						((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getResult().setPosition(body.getPosition());
						((InputFrame)replayBuffers.inputBuffer.get(inputIndex)).getResult().setVelocity(body.getVelocity());
						inputIndex = inputIndex+1;
						if(inputIndex>=replayBuffers.inputBuffer.capacity) {
							inputIndex = inputIndex - replayBuffers.inputBuffer.capacity;
						}
					}	
					// apply the latest input on top of the replayed state
					InputMessage newMsg = controller.getInputState();
					// heading control
					dashHeading = alignHeading(newMsg, dashHeading, 0.016666668f);
					// movement
					Vector2 moveVector = computeMoveVector(newMsg,dashHeading);
					// execute member prediction step
					if(newMsg.boost && launcher.getPanel().canDash()) {
						System.out.println("Test3");
						Vector2 target = computeDashTarget(moveVector, body.getPosition(), dashHeading);
						body.setPosition(target);
					}else {
						body.setForce(moveVector.x,moveVector.y);
					}				
					body.step(0.016666668f);
					// show predict
					predictBody.copyFrom(body);
					// reset back to last tick position for new prediction step
					float phys = launcher.getPanel().getCharge();
					DashStatus sta =launcher.getPanel().getDashStatus();
					body.restore();
					launcher.getPanel().restoreState();
					body.setForce(moveVector.x,moveVector.y);
					body.setVelocity(predictBody.getVelocity());
					launcher.getPanel().setDash(phys,sta);
					// From here serverPos holds the predicted position, so the correction below
					// measures local drift from the prediction rather than from the raw server
					// position.
					serverPos = predictBody.getPosition();
				}
			}

		}
		// snap logic
		correction.x = serverPos.x - body.getPosition().x;
		correction.y = serverPos.y - body.getPosition().y;
		if(snapEnabled) {
			float length = correction.len(); // distance we need to correct
			// Errors above 5 units are not blended. The body jumps to serverPos, the heading to
			// the replayed heading, and the camera to the prediction.
			if (length > 5.0f) {
				gameScreen.particles.spawnWarp(body.getPosition(), 5, false);
				body.setPosition(serverPos);
				heading = dashHeading;
				gameScreen.game.getGraphicsEngine().getGameView().jumpTo(predictBody.getPosition());
				gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("warpshort", 1f,serverPos);
				System.out.println("snap:"+length);
			} else if(length>0.1f){
				// smoothly dampen correction
				float alpha =  Math.min(Math.max(0.02f+((length-1f)/5f)*0.1f,0.01f),0.1f);
				body.applyImpulse(correction,alpha);
				System.out.println("nudge!!!!!!!!!!!!!!: "+length);
			}
			// dampen rotation
			float diff = dashHeading - heading;
			if(diff>2F) {
				heading = dashHeading;
			}else if(diff>0.05f){
				heading += diff *Math.max(Math.min(0.05f+((diff-0.1f)/0.5f)*0.1f,0.15f),0.05f);
			}
		}
	}
	/**
	 * applies latest updates from server 
	 */
	private void readAttributes(int currentServerTick){
		// Attributes are applied once per new server tick. Zone comes before alive status so
		// spawnAt sees the new zone, and alive status comes last so a spawn uses this update's
		// position.
		if(lastTick<currentServerTick) {
			String name = networkEntity.getStringAttribute("Name");
			if(!this.name.equals(name)) {
				setName(name);
			}
			// update health
			float newHealth = networkEntity.getFloatAttribute("ShieldHealth");
			damageObject.setStrength(newHealth);	
			// killer id
			int killerId = networkEntity.getIntAttribute("KilledByNetworkID");
			if(killerNetworkId!=killerId) {
				killerNetworkId = killerId;
			}
			MercModuleShipType newShip = MercModuleShipType.fromCode(networkEntity.getByteAttribute("ShipGraphic"));
			if(newShip!=shipType) {
				setShipType(newShip);
			}
			byte newRank = networkEntity.getByteAttribute("RankGraphic");
			if(newRank!=rank) {
				shipVisual.setRank(newRank);
				rank = newRank;
			}
			MercModulePrimaryWeaponType newWeapon = MercModulePrimaryWeaponType.fromCode(networkEntity.getByteAttribute("MainWeaponType"));
			if(newWeapon!=primaryWeaponType) {
				setPrimaryWeapon(newWeapon);
			}
			MercModuleAltWeaponType newLauncher = MercModuleAltWeaponType.fromCode(networkEntity.getByteAttribute("AltWeaponType"));
			if(newLauncher!=altWeaponType) {
				setAltWeapon(newLauncher);
			}
			int intColor = networkEntity.getIntAttribute("Color");
			if(getColor().toIntBits()!=intColor) {
				Color newColor = new Color();
				Color.rgba8888ToColor(newColor,intColor);
				setColor(newColor);
			}
			int tech = networkEntity.getIntAttribute("Exp");
			if(tech!=techLevel) {
				setTechLevel(tech);
			}
			byte newTeam = networkEntity.getByteAttribute("Team");
			if(newTeam!=getTeam()) {
				setTeam(newTeam);
			}
			Zone newZone = Zone.fromByte(networkEntity.getByteAttribute("Zone"));
			if(newZone!=zone) {
				setZone(newZone);
			}
			// trigger alive if status changed
			ShipAliveStatus newStatus = ShipAliveStatus.fromByte(networkEntity.getByteAttribute("AliveStatus"));
			if(newStatus!=aliveStatus) {
				setAliveStatus(newStatus);
			}	
		}
	}
	/**
	 * Turns the heading toward the direction of the input stick.
	 *
	 * @param msg   latest incoming message from client
	 * @param currentHeading current real heading for the ship
	 * @param delta simulation tick
	 * @return new heading
	 */
	private float alignHeading(InputMessage msg, float currentHeading, float delta) {
		// visual rotation controlled locally
		float joyX,joyY;
		// Outside IntraSteller the heading follows the second stick (x2, y2). Inside it follows
		// the first stick, which there also drives movement through the heading.
		if(zone!=Zone.IntraSteller) {
			joyX = msg.x2;
			joyY = msg.y2;
		}else {
			joyX = msg.x1;
			joyY = msg.y1;
		}
		// A centred stick leaves the heading unchanged.
		if(joyX!=0 || joyY!=0) {
			zoneDirTarget.x =joyX;
			zoneDirTarget.y =joyY;
			zoneDirTarget.nor();
			// create forward vector and rotate it acoording to simulated heading
			forwardTmp.x = 0;
			forwardTmp.y = 1;
			forwardTmp.rotate((float)(currentHeading * 57.29577951308232));
			forwardTmp.nor();
			// get difference between the forward direction to the delta
			diffTmp.x = zoneDirTarget.x - forwardTmp.x;
			diffTmp.y = zoneDirTarget.y - forwardTmp.y;
			// apply turnRate rotation smoothly
			newDir.x = forwardTmp.x + diffTmp.x * turnRate * delta;
			newDir.y = forwardTmp.y + diffTmp.y * turnRate * delta;
			currentHeading = (float)Math.atan2(-newDir.x, newDir.y);
		}
		return currentHeading;
	}
	/**
	 * Resolve a move vector (force) from supplied input.
	 *
	 * @param msg     latest incoming message from client
	 * @param radian current heading angle in radians
	 * @return resolved move vector force
	 */
	private Vector2 computeMoveVector(InputMessage msg, float radian) {
		Vector2 moveVec;
		// Outside IntraSteller and without the warp button, the force follows the first stick.
		// Otherwise the ship thrusts along its heading at full force. A zero stick stays zero
		// after nor, giving no force.
		if(zone!=Zone.IntraSteller && !msg.warpButton) {
			dashVecTmp.x = msg.x1;
			dashVecTmp.y = msg.y1;
			dashVecTmp.nor();
			dashVecTmp.scl(maxSpeed);
			// Each axis is rounded to steps of 50, the step used to dequantize ForceX and ForceY.
			// This keeps local force values on the grid read back from the network.
			dashVecTmp.x = ProtocolUtils.roundToStep(dashVecTmp.x,50);
			dashVecTmp.y = ProtocolUtils.roundToStep(dashVecTmp.y,50);
			moveVec = dashVecTmp;
		}else {
			dashVecTmp.x = 0;
			dashVecTmp.y = 1;
			dashVecTmp.rotate((float)(radian * 57.29577951308232));
			dashVecTmp.nor();
			dashVecTmp.scl(maxSpeed);
			dashVecTmp.x = ProtocolUtils.roundToStep(dashVecTmp.x,50);
			dashVecTmp.y = ProtocolUtils.roundToStep(dashVecTmp.y,50);
			moveVec= dashVecTmp;
		}
		// The returned vector is the shared dashVecTmp, and the next call overwrites it.
		return moveVec;
	}
	/***
	 * Resolve a target dash position from given inputs and position.
	 * 
	 * @param dashTarget vector form input for desired dash direction and size
	 * @param origin current ship location
	 * @param radian current ship radian
	 * @return
	 */
	private Vector2 computeDashTarget(Vector2 dashTarget, Vector2 origin, float radian) {
		// The passed vector is normalized in place and kept as dashTarget, so the caller's vector
		// is overwritten and becomes the returned target.
		this.dashTarget = dashTarget.nor();
		// handle 0 values and translate
		if(dashTarget.len()<=0.1f) {
			this.dashTarget.x =0;
			this.dashTarget.y = 1;
			this.dashTarget.rotate((float)(radian * 57.29577951308232));
			this.dashTarget.nor();	
		}
		this.dashTarget.scl(dashRange);
		this.dashTarget.add(origin);
		RayHitCallback hit = new RayHitCallback(this);
		// The ray from origin to the full-range target limits the dash at obstacles.
		gameScreen.physics.getWorld().rayCast(hit, origin, this.dashTarget);
		if(hit.getHitPoint()!=null) {
			float distance = Vector2.dst(origin.x, origin.y, hit.getHitPoint().x,hit.getHitPoint().y);
			// If the hit is within 1 unit, the target stays at the origin.
			if(distance<1) {
				// too close to a wall, don't jump
				this.dashTarget.x = origin.x;
				this.dashTarget.y = origin.y;
			}else if(distance<dashRange){
				this.dashTarget.sub(body.getPosition());
				this.dashTarget.nor();
				this.dashTarget.scl(distance-2); // stop short of the wall
				this.dashTarget.add(body.getPosition());
			}			
		}
		System.out.println("DASH position: "+this.dashTarget);
		return this.dashTarget;
	}
	
	/**
	 * Spawns the ship at the given location and velocity, enabling physics and rendering.
	 * Also initializes input tracking and weapon systems. Triggers the warp animation if requested.
	 *
	 * @param spawnAt Spawn point in world coordinates.
	 * @param velocity Initial velocity vector.
	 * @param radian Heading in radians.
	 * @param warp If true, triggers a warp-in animation.
	 */
	void spawnAt(Vector2 spawnAt,Vector2 velocity,float radian,boolean warp) {
	    if(isLocal) {
	    	gameScreen.game.getGraphicsEngine().getGameView().jumpTo(spawnAt);
	    	if(reticleSprite!=null) {
	    		reticleSprite.setVisible(true);
	    	}
	    	if(reticleGreenSprite!=null) {
	    		reticleGreenSprite.setVisible(true);
	    	}
			if(launcher!=null) {
				launcher.setVisible(true);
			}
	    	if(replayBuffers!=null) {
	            // Wipe any pending outgoing input messages from previous life
	            replayBuffers.clear();
	    	}
	    	// Touch input stays enabled on devices that use touch controls.
	    	if(trackerHeld && !gameScreen.game.usesTouchControls()) {
	    		controller.disableTouchInput();
	        	trackerHeld = false;
	    	}
			gameScreen.game.getGraphicsEngine().getAudio().setListenerPosition(spawnAt.x, spawnAt.y,0);
	    }
		shipVisual.setPosition(spawnAt.x, spawnAt.y,0);
		body.reset();
        body.setPosition(spawnAt);
        body.setVelocity(velocity);
        serverPos.x = spawnAt.x;
        serverPos.y = spawnAt.y;
        // rest physics and collision state based on spawn data
        this.heading = radian;
        serverHeading = radian;
        dashHeading = radian;
        primaryWeapon.release();
        damageObject.restore();
        // Only the local ship, or a ship in the client's zone, gets a body, collision and
        // visibility here. Others are marked spawned but stay hidden until onZoneChanged brings
        // them in.
        if(isLocal || !isLocal && gameScreen.getZone() == zone) {
	        shipVisual.setVisible(true);
	        body.createBody();
	        damageObject.register();
	        // With warp set, beginWarpOut places the visual behind the spawn point and flies it
	        // in. The body is already at the spawn point.
	        if(warp) {
	        	beginWarpOut(spawnAt.x, spawnAt.y, radian);
	        }
	        moving = true;
        }
        // spawned is set for every ship, so onDead, onSoftDeath and onWarpOut each act once per
        // life.
        spawned = true;
	}
	/**
	 * triggers death status of ship
	 */
	private void onDead(){
		// The spawned guard makes repeated death statuses no-ops, so the explosion and kill
		// announcement play once.
		if(spawned) {
		if(isLocal) {
	    	if(reticleSprite!=null) {
	    		reticleSprite.setVisible(false);
	    	}
	    	if(reticleGreenSprite!=null) {
	    		reticleGreenSprite.setVisible(false);
	    	}
			if(controller!=null) {
				controller.enableTouchInput();
				trackerHeld = true;
			}
		}
		shipVisual.setVisible(false);
		primaryWeapon.setActive(false);
		body.reset();
		heading = 0;
		serverHeading = 0;
		damageObject.kill();
		damageObject.unregister();
		// explosion effects, only when the ship is in the client's zone
		if(isLocal || !isLocal && gameScreen.getZone() == zone) {
			gameScreen.particles.spawnShipBurst(shipVisual.getPosition(), 10);
			gameScreen.particles.emitSpark(ParticleType.Flash,new Vector2(shipVisual.getPosition3().x, shipVisual.getPosition3().y), Vector2.Zero, 50, Color.WHITE, Color.WHITE);
		    gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("missile_explode",1f,shipVisual.getPosition3());
			gameScreen.announceKill(networkEntity.getNetworkId(),killerNetworkId);
			gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);

		}
		if(isLocal && chargingUp) {
			gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
	    	
	    	gameScreen.game.getGraphicsEngine().getGameView().shake(false, 0);
		}
		spawned = false;		
		}
	}
	/**
	 * Hides the ship and removes it from physics and collision without an explosion.
	 */
	private void onSoftDeath() {
		if(spawned) {
			if(isLocal) {
		    	if(reticleSprite!=null) {
		    		reticleSprite.setVisible(false);
		    	}
		    	if(reticleGreenSprite!=null) {
		    		reticleGreenSprite.setVisible(false);
		    	}
				if(controller!=null) {
					controller.enableTouchInput();
					trackerHeld = true;
				}
			}
			shipVisual.setVisible(false);
			primaryWeapon.setActive(false);
			body.reset();
			heading = 0;
			serverHeading = 0;
			// Removes the ship like onDead but without explosion or kill announcement.
			damageObject.markDead();
			damageObject.unregister();
			gameScreen.game.getGraphicsEngine().getAudio().stopLoop(chargeSoundId);
			spawned = false;		
		}
	}
	/**
	 * Starts warp-out by putting ship in animated state for warp out. collision object locally no longer able to get hit or do stuff
	 */
	private void onWarpOut() {
		if(spawned) {
			if(isLocal) {
		    	if(reticleSprite!=null) {
		    		reticleSprite.setVisible(false);
		    	}
		    	if(reticleGreenSprite!=null) {
		    		reticleGreenSprite.setVisible(false);
		    	}
				if(controller!=null) {
					controller.enableTouchInput();
					trackerHeld = true;
				}
				if(launcher!=null) {
					launcher.setVisible(false);
				}
				primaryWeapon.setActive(false);
			}
			if(isLocal || !isLocal && gameScreen.getZone() == zone) {
				warpPos3.x = shipVisual.getPosition3().x;
				warpPos3.y = shipVisual.getPosition3().y;
				warpDir.x = 0;
				warpDir.y = 1;
				// rotate the direction vector according to heading
				warpDir.rotate((float)(heading * 57.29577951308232));
				warpDir.nor();
				shipVisual.setEnlarged(true);
				// Remote ships show the warp effect and sound only once the zone is ready.
				if(isLocal || isLocal ==false && gameScreen.isZoneReady()) {
					gameScreen.particles.spawnWarp(shipVisual.getPosition(), 40, true);
					gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1.0f,shipVisual.getPosition());
				}

				// Setting zoneChanging reuses the fly-off animation in update and keeps the ship
				// uncontrollable until that animation ends.
				zoneChanging = true;
			}
	    	if(isLocal && getZone() == Zone.IntraSteller) {
	    		gameScreen.starMap.setCharging(false);
	    	}
			body.reset();
			heading = 0;
			serverHeading = 0;
			damageObject.markDead();
			damageObject.unregister();
			if(primaryWeapon!=null) {
				primaryWeapon.setActive(false);
			}		
			spawned = false;		
		}
	}
	/**
	 * Starts the warp animation: the ship appears behind the given position and flies forward to it
	 * without collision.
	 * @param x
	 * @param y
	 * @param radian
	 */
	private void beginWarpOut(float x, float y, float radian) {
		damageObject.unregister();

		warpAnchor.x = x;
		warpAnchor.y = y;
		warpDir.x = 0;
		warpDir.y = 1;
		// rotate the direction vector according to heading
		warpDir.rotate((float)(radian * 57.29577951308232));
		warpDir.nor();
		float heading = (float)Math.atan2(-warpDir.x, warpDir.y);

		// The visual starts warpOffset units behind the anchor, opposite the heading. For example,
		// radian 0 and anchor (100, 100) start at (100, 80).
		warpDest.x = warpAnchor.x - warpDir.x * warpOffset;
		warpDest.y = warpAnchor.y - warpDir.y * warpOffset;
		warpPos3.x = warpDest.x;
		warpPos3.y = warpDest.y;
		shipVisual.setPosition(warpDest.x, warpDest.y,0f);
		shipVisual.setRotation(heading);
		shipVisual.setEnlarged(true);

		gameScreen.particles.spawnWarp(warpDest, 100, true);
		gameScreen.game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1.0f,shipVisual.getPosition3());

		warpOutRemaining = warpOffset;      // units to travel forward before committing
		warpingOut = true;
	}
	/**
	 * Cycles to the next PlayerFlagShipMode (Defend -> Follow -> Docking -> Defend).
	 *
	 * @return The updated PlayerFlagShipMode.
	 */
	public PlayerFlagShipMode cycleFlagShipMode() {
		// Any other mode stays unchanged but is still announced and sent.
		if(flagShipMode == PlayerFlagShipMode.Defend) {
			flagShipMode = PlayerFlagShipMode.Follow;
		}else if(flagShipMode == PlayerFlagShipMode.Follow) {
			flagShipMode = PlayerFlagShipMode.Docking;
		}else if(flagShipMode == PlayerFlagShipMode.Docking) {
			flagShipMode = PlayerFlagShipMode.Defend;
		}
		gameScreen.game.getGraphicsEngine().getAudio().playSound("ufo", 1.0f);
		// The mode is written into the input state and also sent on its own.
		controller.getInputState().flagShipMode = flagShipMode.toByte();
		gameScreen.game.sendFlagShipMode(flagShipMode);
		
		AIDrone flagship = gameScreen.getFlagshipDrone();
		if(flagship!=null) {
			((PlayerFlagshipDrone)flagship).setDockingMode(flagShipMode.toString());
		}
		
		return flagShipMode;
	}
}
