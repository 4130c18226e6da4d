/*
 * Mirrors one server-side drone on the client. The constructor declares the replicated attributes
 * on a connection entity. Each frame, update() eases the drawn heading toward the server's ship
 * radian, pulls newer entity values through syncFromEntity() and applyNetworkState(), and nudges
 * the local PhysicsProxy toward the server position. Alive-status changes read from the entity
 * drive spawn() and the onDead hooks, which set the alive flag. onZoneChanged() and spawn() create
 * or destroy the physics body depending on whether the drone's zone matches the screen's zone.
 * update() does nothing until setSynced(true) is called, and the empty protected hooks let
 * subclasses add per-frame behaviour.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.DroneAliveStatus;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;
import miretia.utility.ProtocolUtils;

import brasalio.game_objects.base.Physics;

/** This is where we manage our drone physics objects 
 * It only works client side
 */
public class AIDrone{

	protected Physics gameObject;


	private float heading;
	private DamageObject shield;

	/**
	 * Gates all of update() and every field copy in syncFromEntity(); it stays false until
	 * setSynced(true) is called.
	 */
	private boolean synced = false;


	protected float shipRadian = 0f;
	/**
	 * Entity update version last applied; update() compares it with entity.getLastUpdate() to
	 * detect new data.
	 */
	private int lastSyncVersion = 0;


	private String name = "default";

	private Zone zone = Zone.NotDefined;

	private int team = 0;

	private Color color = Color.WHITE;

	private DroneAliveStatus aliveStatus = DroneAliveStatus.NotDefined;

	private boolean alive = false;

	/**
	 * True while physicsBody holds a created body; destroyBody() is only called when this is set.
	 */
	private boolean inZone = false;


	private boolean pendingSync = false;

	protected boolean enabled = true;

	private Vector2 targetDir = new Vector2();
	private Vector2 currentDir = new Vector2();

	private Vector2 lastPosition = new Vector2();

	/**
	 * Server position, shifted each frame by the body's own movement so it keeps pace between
	 * updates; drift correction steers the body toward it.
	 */
	Vector2 serverPosition = new Vector2();
	Vector2 serverVelocity = new Vector2();
	Vector2 serverForce = new Vector2();

	Vector2 correction = new Vector2();
	Vector2 positionError = new Vector2();
	Vector2 spareVector = new Vector2();

	protected GameScreen screen;
	private DroneType droneType;
	protected ServerEntityClientSide entity;
	
	protected PhysicsProxy physicsBody;
	
	public AIDrone( GameScreen screen , DroneType droneType , int id) {
		this.screen = screen;
		this.droneType = droneType;
		//create an entity instance for our shipClass
		entity = screen.connection.getEntity(id);
		// These names and types must match the names read back in setAliveStatus(),
		// syncFromEntity() and applyNetworkState().
		entity.addAttribute("PositionX" , AttributeType.Float);
		entity.addAttribute("PositionY" , AttributeType.Float);

		// Velocity and force travel as single bytes and are turned back into floats with
		// ProtocolUtils.dequantize().
		entity.addAttribute("VelocityX", AttributeType.Byte);
		entity.addAttribute("VelocityY", AttributeType.Byte);

		entity.addAttribute("ForceX", AttributeType.Byte);
		entity.addAttribute("ForceY", AttributeType.Byte);

		entity.addAttribute("ShipRadian" , AttributeType.Float);	
		entity.addAttribute("Name", AttributeType.String);
		entity.addAttribute("Team", AttributeType.Byte);
		entity.addAttribute("Color", AttributeType.Integer);
		entity.addAttribute("AliveStatus", AttributeType.Byte);
		entity.addAttribute("Zone", AttributeType.Byte);

		//create a physics proxy for this ship class
		physicsBody = new PhysicsProxy();

	}
	/**
	 * Clearing alive stops the heading easing, the alive and active hooks, and the copying of
	 * network state in applyNetworkState().
	 */
	public void deactivate() {
		if(physicsBody != null)
			physicsBody.destroy();

		alive = false;
		
	}
	public boolean isAlive() {
		
		return alive;
	}
	public DroneType getDroneType() {
		return droneType;
	}
	protected void setShield(DamageObject shield) {
		this.shield = shield;

	}
	public float getHeading() {
		return heading;
	}
	protected float getShipRadian() {
		return shipRadian;
	}
	protected Zone getZone() {
		return zone ;
	}
	protected void setZone( Zone zone) {
		this.zone = zone;

	}
	public String getName2() {
		return name;
	}
	protected void setName( String name) {
		this.name = name;

	}
	public Color getColor() {
		return color;
	}
	protected void setColor( Color color) {
		this.color = color;
	}	
	public int getTeam() {
		return this.team;
	}
	protected void setTeam( int team) {
		this.team = team;
	}
	protected void setSynced(boolean synced) {
		this.synced   =  synced;

	}
	protected void setInZone(boolean inZone) {
		this.inZone =  inZone;

	}
	protected int getLastSyncVersion() {
		return lastSyncVersion;
	}
	
	protected Vector2 getPosition() {
		return physicsBody.getPosition();
	}

	protected Sprite getSprite() {

		return null;
	}
	protected void onInit() {

	}
	protected void setAliveStatus(DroneAliveStatus status) {

		// Spawns from the entity's current position, velocity and ship radian, using the same
		// velocity scale as applyNetworkState().
		if(status == DroneAliveStatus.WarpInImmediate) {
			float x = entity.getFloatAttribute("PositionX");
			float y = entity.getFloatAttribute("PositionY");
			float velX = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX") , 25.0f);
			float velY = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY") , 25.0f);
			spawn(new Vector2(x,y),new Vector2(velX,velY),entity.getFloatAttribute("ShipRadian") );
		}else if(status == DroneAliveStatus.DeadLoud) {
			onDeadLoud();
		}
		else if(status == DroneAliveStatus.DeadSoft) {
			onDeadSoft();
		}
		else if(status == DroneAliveStatus.DeadDetonate) {
			onDeadDetonate();
		}
		else if(status == DroneAliveStatus.DeadWarpout) {
			onDeadWarpout();
		}

		// The status is stored even when no branch matched, so syncFromEntity() only calls this
		// when the status byte changes.
		aliveStatus = status;
	}
	protected void updateZone(Zone zone) {

		this.zone = zone;
	}

	/**
	 * Compares each zone with this drone's zone. If the drone's zone was the old one, its body is
	 * destroyed whenever it exists; if it is the new one, the body is created, only while alive.
	 */
	protected void onZoneChanged(Zone oldZone,Zone newZone) {
		/** manage the physics body of this ship class */
		if(oldZone == zone) {
			if(inZone) {

				physicsBody.destroyBody();
				inZone = false;

			}
		}
		else if(newZone == zone) {
			// A dead drone gets no body here; spawn() creates one later if the zone still matches.
			if(alive) {
				physicsBody.createBody(); //recreate the body when entering our zone
				inZone = true;
			}
		}


	}
	void update(float delta) {
		
		if(synced) {
			if(alive && inZone) {
				//ease the rendered heading toward the ship radian from the server

				targetDir.x = 0;
				targetDir.y = 1;
				targetDir.rotate((float) ((shipRadian) * 57.29577951308232));
				targetDir.nor();

				currentDir.x = 0;
				currentDir.y = 1;
				currentDir.rotate((float) (heading * 57.29577951308232));
				currentDir.nor();

				targetDir.x = targetDir.x - currentDir.x;
				targetDir.y = targetDir.y - currentDir.y;

				currentDir.x = currentDir.x + (targetDir.x * 0.1f);
				currentDir.y = currentDir.y + (targetDir.y * 0.1f);


				// Inverts the rotation: atan2(0.1, 0.9) turns the example into a heading of about
				// 0.11 rad, so the heading closes a share of the remaining gap each frame.
				heading = (float) Math.atan2(-currentDir.x, currentDir.y);
				onAliveUpdate( delta);
			}
			
			//get the change in position from the physics object
			serverPosition.x += physicsBody.getPosition().x - lastPosition.x;
			serverPosition.y += physicsBody.getPosition().y - lastPosition.y;

			//apply our network updates from the sync update
			int version = entity.getLastUpdate();
			// syncFromEntity() returns true here, so mag is true exactly when the entity holds a
			// newer version. lastSyncVersion is only advanced after applyNetworkState(), because
			// that method repeats the version check and would skip copying position, velocity and
			// force if it were advanced first.
			boolean mag = (lastSyncVersion < version) ? syncFromEntity() : false;

			//make corrective steps to correct any updates
			applyNetworkState(delta);
			//Set last SyncVersion once the sync was applied
			if(mag)
				lastSyncVersion = version;

			onLateUpdate( delta);
			if(alive && inZone) {
				
				onActiveUpdate( delta);
			}
			 // Recorded after the corrections, so the next frame's delta excludes any setPosition
			 // snap made this frame.
			 lastPosition.x = physicsBody.getPosition().x;
             lastPosition.y = physicsBody.getPosition().y;
		}
	}
	protected void onAliveUpdate(float delta) {



	}
	protected void onLateUpdate(float delta) {


	}
	protected void onActiveUpdate(float delta) {


	}
	protected boolean syncFromEntity() {




		// Each field is copied only while synced and only when it differs, so the setters,
		// updateZone() and setAliveStatus() run on changes only.
		if(synced && !name.equals( entity.getStringAttribute("Name"))) {
			setName(entity.getStringAttribute("Name"));

		}

		byte t = entity.getByteAttribute("Team");
		if(synced && t != getTeam()) {

			setTeam(t);

		}
		if(synced) {
			// Colours are compared as packed RGBA8888 ints; a new Color is filled so the
			// Color.WHITE default is never written into.
			if(color.toIntBits() != entity.getIntAttribute("Color")) {
				Color c = new Color();
				Color.rgba8888ToColor(c, entity.getIntAttribute("Color"));


				setColor(c);
			}
		}
		Zone z = Zone.fromByte(entity.getByteAttribute("Zone"));
		if(synced && z != zone) {

			updateZone(z);
		}
		DroneAliveStatus status = DroneAliveStatus.fromByte(entity.getByteAttribute("AliveStatus"));
		if(synced && status != aliveStatus) {

			setAliveStatus(status);
		}

		return true;

	}
	protected void applyNetworkState(float delta) {

		/** Apply State based on network data ONLY if alive*/
		if(lastSyncVersion < entity.getLastUpdate() && alive) {
			// Runs only for a newer version while alive. Position overwrites the extrapolated
			// serverPosition, while velocity and force go straight to the body.
			serverPosition.x =entity.getFloatAttribute("PositionX")                                                  ;
			serverPosition.y =entity.getFloatAttribute("PositionY")                   ;                                          
			serverVelocity.x = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityX") , 25.0f);
			serverVelocity.y = ProtocolUtils.dequantize(entity.getByteAttribute("VelocityY") , 25.0f);
			serverForce.x =ProtocolUtils.dequantize(entity.getByteAttribute("ForceX") , 50.0f);
			serverForce.y =ProtocolUtils.dequantize(entity.getByteAttribute("ForceY") , 50.0f);

			physicsBody.setVelocity( serverVelocity );
			physicsBody.setForce(serverForce.x,serverForce.y);

			shipRadian = entity.getFloatAttribute("ShipRadian") ;

		}
		/** Drift Correction */

		positionError.x = serverPosition.x - physicsBody.getPosition().x;
		positionError.y = serverPosition.y - physicsBody.getPosition().y;

		float magnitude = positionError.len();

		// An error over 5 units snaps the body to the server position; between 0.1 and 5 it is
		// pushed by a scaled impulse; at 0.1 or less nothing is done.
		if(magnitude > 5){
			physicsBody.setPosition(serverPosition);
		}
		else if(magnitude > 0.1f) {
			// The rate grows with the error and is clamped to 0.01–0.1. Example: an error of 3
			// gives 0.02 + 2/5*0.1 = 0.06; an error of 0.5 gives 0.01.
			float rate = 0.02f + (magnitude-1)/5*0.1f;
			if(rate < 0.01f)
				rate = 0.01f;
			else if( rate > 0.1f)
				rate = 0.1f;

			physicsBody.applyImpulse(positionError, rate);
		}

	}

	protected void spawn(Vector2 pos, Vector2 v, float rot) {

		physicsBody.reset(); // reset before setting position and velocity

		physicsBody.setPosition(pos);
		physicsBody.setVelocity(v);

		// serverPosition starts equal to the body position so drift correction begins with zero
		// error.
		this.serverPosition.x = pos.x;
		this.serverPosition.y = pos.y;

		heading = rot;
		shipRadian = rot;
		
		// A body exists only when the drone's zone is the screen's zone; otherwise any earlier
		// body is removed.
		if(screen.getZone() == zone) {
			physicsBody.createBody();
			inZone = true;
		} else {
			if(inZone)
				physicsBody.destroyBody();
			inZone = false;
		}
		
		alive = true;
	}

	/**
	 * The death hooks act only on an alive drone, so a repeated dead status is ignored. Each
	 * resets the body and zeroes both angles; being protected, they can be overridden per death
	 * kind.
	 */
	protected void onDeadLoud(){
		if(alive){
			physicsBody.reset();
			heading = 0;
			shipRadian = 0;
			alive = false;
		}
	}
	protected void onDeadSoft(){
		if(alive){
			physicsBody.reset();
			heading = 0;
			shipRadian = 0;
			alive = false;
		}
	}
	protected void onDeadDetonate(){
		if(alive){
			physicsBody.reset();
			heading = 0;
			shipRadian = 0;
			alive = false;
		}
	}
	protected void onDeadWarpout(){
		if(alive){
			physicsBody.reset();
			heading = 0;
			shipRadian = 0;
			alive = false;
		}
	}

	enum DroneType{

		BasicAssault,
		Frigate,
		PlayerFlagShip, 
		Turret;
	}
}
