/*
 * Drives a stick-steered drone marker across the galaxy view. Each update reads the controller
 * stick, eases the heading toward the stick direction, and pushes a physics proxy with a force
 * built from the same stick. It then copies the proxy's position and the heading onto the drone
 * sprite and onto two additive blur sprites drawn five units ahead of it. The physics proxy holds
 * the position that getPosition reports, while getPosition3 reads the sprite. A distance test
 * against the world origin feeds the accumulator whenever the drone is outside the strike zone
 * radius.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.physics.IPhysicsObject.PhysicsObjectType;
import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.InputMessage;

import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;

import wolf359.gameplay.common.GameplayInput;

public class DroneReticle {

	/**
	 * STRIKEZONE_WARN_TIME is a compile-time constant, so using it here before its declaration is
	 * legal and yields 3.
	 */
	private ThresholdAccumulator accumulator = new ThresholdAccumulator(STRIKEZONE_WARN_TIME);
	private static final float STRIKEZONE_LIMIT = 300f;
	private static final float STRIKEZONE_WARN_TIME = 3f;
	private Vector2 upVector = new Vector2();
	private Vector2 headingVector = new Vector2();
	private FlagshipDroneSprite drone;
	private PhysicsProxy physicsBody;
	private float heading;// heading in radians
	private float maxSpeed;
	private GameplayInput input;
	Vector2 velocity = new Vector2();
	Vector3 position3 = new Vector3();
	private Sprite whiteBlurSprite,colorBlurSprite;

	  // --- tuning ---
    // How quickly heading responds to stick input
    private float turnGain = 5;

    // --- internal state ---
    private Vector2 targetDir = new Vector2();
    /**
     * Scratch vectors reused on every steerHeading and inputVelocity call so a frame allocates
     * nothing; their contents hold only until the next call.
     */
    private Vector2 currentDir = new Vector2();
    private Vector2 diff = new Vector2();
    private Vector2 steer = new Vector2();
    private Vector2 clamped = new Vector2();
	private Vector2 physicsPosition = new Vector2();

    /**
     * This objects represents the 2D reticle that moves around on the striking  zone 
     * */

	public DroneReticle(GalaxyWorld galaxyWorld, GameplayInput input,
			FlagshipDroneType droneType, Vector2 startPos, float startOrientation, Color color) {
		// The proxy is reset before setPosition, so startPos is the last position written to it
		// during construction.
		this.drone = new FlagshipDroneSprite(galaxyWorld.game.getGraphicsEngine(), droneType);
		this.physicsBody = new PhysicsProxy();
		this.maxSpeed = 3f;
		physicsBody.initialize(galaxyWorld.physicsWorld, PhysicsObjectType.WarpShip,
				8f, 0.1f,
				0.5f, true);
		this.input = input;
		
		this.whiteBlurSprite = new Sprite(galaxyWorld.game.getGraphicsEngine(), "reticleBlur", true, BlendType.BlackBackgroundAdditive, 16);
		this.whiteBlurSprite.setSize(1.5f, 1.5f);
		this.whiteBlurSprite.setTint(Color.WHITE);

		this.colorBlurSprite = new Sprite(galaxyWorld.game.getGraphicsEngine(), "reticleBlur", true,
				BlendType.BlackBackgroundAdditive, 16);
		this.colorBlurSprite.setSize(1.5f, 1.5f);
		this.colorBlurSprite.setTint(color);

		this.drone.setPosition(startPos.x, startPos.y, 0);
		this.drone.setVisible(true);
		this.physicsBody.reset();
		this.physicsBody.setPosition(startPos);
		
		this.heading = startOrientation;

	}
	
	/**
	 * Returns the same position3 instance each time, refilled from the drone sprite, so a caller
	 * that keeps it must copy it before the next call.
	 */
	public Vector3 getPosition3() {

	    position3.x = drone.getPosition().x;
	    position3.y = drone.getPosition().y;
	    position3.z = drone.getPosition().z;
		
		return position3;
	}
	
	public Vector2 getPosition() {
		return physicsBody.getPosition();
	}
	public float getHeading() {
		return heading;
	}
	
	/**
	 * Only the velocity is zeroed; the next update sets a stick-derived force on the proxy again.
	 */
	public void stop() {
		physicsBody.setVelocity(Vector2.Zero);
	}


	void dispose() {

		if (physicsBody != null) physicsBody.destroy();
		if (drone != null) drone.dispose();
		if (whiteBlurSprite != null) whiteBlurSprite.destroy();
		if (colorBlurSprite != null) colorBlurSprite.destroy();
	
	}
	

	/**
	 * Steering runs first so the sprite rotation and the reticle offset below both use this
	 * frame's heading.
	 */
	void update( float delta) {

		InputMessage in = input.getInputState();
	
		// smooth heading steering
	    heading = steerHeading(in, heading, delta);
		Vector2 thrust = inputVelocity(in,heading);
		physicsBody.setForce(thrust.x, thrust.y);
		physicsPosition = this.physicsBody.getPosition();

		  // Distance is taken from the world origin, so the strike zone is a circle of radius 300
		  // centred there; coming back inside resets the warning timer, and each frame spent
		  // outside adds delta to it.
		  float distanceFromCenter = (float) Math.sqrt(physicsPosition.x*physicsPosition.x + physicsPosition.y*physicsPosition.y);
		    if (distanceFromCenter <= STRIKEZONE_LIMIT) {
		        accumulator.reset();
		    }


		    if (distanceFromCenter > STRIKEZONE_LIMIT) {           
		        
		        if(accumulator.accumulate(delta)) {

		        }
		    }
		

		drone.setRotation(heading);
		drone.moveTo(physicsBody.getPosition().x, physicsBody.getPosition().y, 0f);
		

        // Builds the forward unit vector by rotating (0,1) by the heading; the constant converts
        // radians to the degrees that rotate expects. For heading π/2 this gives (-1, 0).
        upVector.x = 0;
        upVector.y = 1;
        upVector.rotate((float) (heading * 57.29577951308232));
        upVector.nor();
        
        // offset the reticle along the heading
        headingVector.x = this.physicsBody.getPosition().x;
        headingVector.y = this.physicsBody.getPosition().y;
        // Example: a drone at (10, 0) with heading π/2 puts both blur sprites at (5, 0).
        headingVector.x += (upVector.x * 5f);
        headingVector.y += (upVector.y * 5f);

        whiteBlurSprite.jumpTo(headingVector.x, headingVector.y, 0f);
        whiteBlurSprite.setRotation(heading);

        colorBlurSprite.jumpTo(headingVector.x, headingVector.y, 0f);
        colorBlurSprite.setRotation(heading);
    
		
		
	}
	
    /**
     * Moves the current forward vector a fraction turnGain·delta of the way to the normalized
     * stick vector, then converts back with atan2, the inverse of the rotation used for upVector.
     * Example: heading 0, stick (1,0), delta 1/60 gives a fraction of about 0.083, steer (0.083,
     * 0.917) and a new heading of about -0.09 rad. steer is left unnormalized because atan2
     * depends only on its direction.
     */
    private float steerHeading(InputMessage in, float currentHeading, float delta) {

    	float x = in.x1;
        float y = in.y1;

        // dead-zone: if stick isn't held, keep heading
        if (x == 0f && y == 0f) return currentHeading;

        // target stick direction, normalized
        targetDir.x = x;
        targetDir.y = y;
        targetDir.nor();

        // convert current heading -> direction (same conversion you use for upVector)
        currentDir.x = 0;
        currentDir.y = 1;
        currentDir.rotate((float)(currentHeading * 57.29577951308232));
        currentDir.nor();

        // smooth dir toward target: lerp
        diff.x = targetDir.x - currentDir.x;
        diff.y = targetDir.y - currentDir.y;

        steer.x = currentDir.x + diff.x * turnGain * delta;
        steer.y = currentDir.y + diff.y * turnGain * delta;

        // direction -> heading (inverse of the forward vector above)
        return (float)Math.atan2(-steer.x, steer.y);
    }

	/**
	 * Thrust follows the stick, not the heading: the stick vector is normalized, scaled to
	 * maxSpeed (3), and each component is passed through ProtocolUtils.roundToStep. A centred
	 * stick stays a zero vector through nor. The shared clamped field is returned, so the next
	 * call overwrites it.
	 */
	private Vector2 inputVelocity(InputMessage in, float heading) {
		


		
		clamped.x = in.x1;
		clamped.y = in.y1;
	
		clamped.nor();
		clamped.scl(maxSpeed);
		clamped.x = ProtocolUtils.roundToStep(clamped.x, 50f);
		clamped.y = ProtocolUtils.roundToStep(clamped.y, 50f);

		return clamped;
	}
	

}
