/*
 * Keeps a circle body's position, velocity and pending force in its own state and mirrors them
 * into a Box2D dynamic body. Before a world step the state is pushed into the body, and after the
 * step the body's results are copied back, with speed clamped to maxSpeed on both sides. step2
 * does this around a step of the whole world, while PhysicsWorld.step3 calls preStep and postStep
 * around one shared step. save and restore keep a single snapshot of state and force.
 */
package velrania.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class BasicPhysicsObject implements IPhysicsObject {
	PhysicsWorld world;
	/**
	 * Null until initialize finds a live world; destroyBody2 nulls it but keeps the settings so
	 * createBody2 can rebuild it.
	 */
	Body body;
	IPhysicsObject.PhysicsObjectType objectType;
	float maxSpeed = 50f;
	float damping = 0.1f;
	float radius;
	boolean frozen;
	
	/**
	 * Set to true by ContactTracker.beginContact when this body starts touching another.
	 */
	boolean collided = false;
	
	/**
	 * The authoritative position and velocity; the body holds only a copy between applyToBody and
	 * syncFromBody.
	 */
	PhysicsState state = new PhysicsState();
	Vector2 force = new Vector2();
	
	PhysicsState savedState = new PhysicsState();
	Vector2 savedForce = new Vector2();
	
	/**
	 * Also forgets the world, so createBody2 does nothing until initialize is called again.
	 */
	public void destroy() {
		if(world != null && world.getWorld() != null && body != null) {
			world.getWorld().destroyBody(body);
			world = null;
			body = null;
		}
	}
	
	public void createBody2() {
		if(world != null && world.getWorld() != null && body == null) {
			initialize(world, objectType, maxSpeed, damping, radius, frozen);
		}
	}
	
	public void destroyBody2() {
		if(world != null && world.getWorld() != null && body != null) {
			world.getWorld().destroyBody(body);
			body = null;
		}
	}
	
	/**
	 * Stores the settings even when no body can be made yet; world must be a PhysicsWorld or null,
	 * since it is cast.
	 */
	public void initialize(Object world, PhysicsObjectType type, float maxSpeed, float damping, float radius, boolean frozen) {
		this.world = (PhysicsWorld)world;
		this.objectType = type;
		this.maxSpeed = maxSpeed;
		this.damping = damping;
		this.radius = radius;
		this.frozen = frozen;
		
		if(this.world != null && this.world.getWorld() != null && body == null) {   // environment must  be created first
			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyType.DynamicBody;
			bodyDef.position.set(state.position.x, state.position.x);
			bodyDef.fixedRotation = true;
			bodyDef.linearDamping = damping;

			CircleShape shape = new CircleShape();
			shape.setRadius(radius);
			
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.density = 1.0f;
			fixtureDef.friction = 0.4f;
			fixtureDef.restitution = 0.1f;
			// Category 0x0002 with mask 0x0001 lets these bodies hit fixtures in category 0x0001,
			// such as the static bodies from PhysicsWorld, which keep Box2D's default filter, but
			// not each other.
			fixtureDef.filter.categoryBits = 0x0002;
			fixtureDef.filter.maskBits = 0x0001;
			
			body = this.world.getWorld().createBody(bodyDef);
			body.createFixture(fixtureDef);
			shape.dispose();
			// ContactTracker and PhysicsWorld.step3 cast this user data back to
			// BasicPhysicsObject.
			body.setUserData(this);
		}
	}
	
	/**
	 * Returns the live vector, so changing it changes this object's state directly.
	 */
	public Vector2 getPosition() {
		return state.position;
	}
	
	public Vector2 getVelocity() {
		return state.velocity;
	}
	
	public Vector2 getForce() {
		return force;
	}
	
	public void setPosition(Vector2 position) {
		state.setPosition(position);
		setForce(0, 0);
	}
	
	public void setVelocity(Vector2 velocity) {
		state.setVelocity(velocity);
	}
	
	public void setForce(float angle, float units) {
		force.x = angle;
		force.y = units;
	}
	
	public float getDamping() {
		return damping;
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	public void reset() {
		state.reset();
		
		force.x = 0;
		force.y = 0;
	}
	
	/**
	 * Shifts the stored position by unitVector times amount, e.g. (1,0) and 5 adds 5 to x;
	 * velocity is untouched.
	 */
	public void applyImpulse(Vector2 unitVector, float amount) {
		state.position.x += unitVector.x * amount;
		state.position.y += unitVector.y * amount;
	}
	
	// clamp the velocity, push our state into the body, step the world and read the result back
	public void step2(float dt) {
		// Scales an over-fast velocity down to maxSpeed keeping its direction: (60,80) has length
		// 100, so with maxSpeed 50 it becomes (30,40).
		if(state.velocity.len() > maxSpeed) {
			state.velocity.nor();
			state.velocity.scl(maxSpeed);
		}

		applyToBody();
		// Steps every body in the world with 2 velocity and 1 position iterations; needs
		// initialize to have made a body in a world that is not disposed.
		world.getWorld().step(dt, 2, 1);
		syncFromBody();
		
		if(state.velocity.len() > maxSpeed) {
			state.velocity.nor();
			state.velocity.scl(maxSpeed);
		}
	}
	
	public void preStep(float dt) {
		if(state.velocity.len() > maxSpeed) {
			state.velocity.nor();
			state.velocity.scl(maxSpeed);
		}

		applyToBody();
	}

	public void postStep(float dt) {
		syncFromBody();

		// Clamped again because forces during the step can push speed past maxSpeed.
		if(state.velocity.len() > maxSpeed) {
			state.velocity.nor();
			state.velocity.scl(maxSpeed);
		}
	}
	
	/**
	 * Copies by value; radius, type and body stay as they are.
	 */
	public void copyFrom(IPhysicsObject objectToCopyFrom) {
		maxSpeed = objectToCopyFrom.getMaxSpeed();
		damping = objectToCopyFrom.getDamping();
		
		state.setPosition(objectToCopyFrom.getPosition());
		state.setVelocity(objectToCopyFrom.getVelocity());
		force.x = objectToCopyFrom.getForce().x;
		force.y = objectToCopyFrom.getForce().y;
	}

	public void save() {
		savedState.copyFrom(state);
		savedForce.x = force.x;
		savedForce.y = force.y;
	}

	public void restore() {
		state.copyFrom(savedState);
		force.x = savedForce.x;
		force.y = savedForce.y;
	}

	private void applyToBody() {
		// Rotation is fixed, so the angle is written as 0; wake is true so a sleeping body
		// responds to the force.
		body.setTransform(state.position, 0);
		body.setLinearVelocity(state.velocity);
		body.applyForceToCenter(force.x, force.y, true);
	}
	private void syncFromBody() {
		state.position.x = body.getPosition().x;
		state.position.y = body.getPosition().y;

		state.velocity.x = body.getLinearVelocity().x;
		state.velocity.y = body.getLinearVelocity().y;
	}
}
