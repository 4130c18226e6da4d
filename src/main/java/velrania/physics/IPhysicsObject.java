/*
 * Contract for a physics body that holds its own position, velocity and force, steps them, copies
 * them from another object and keeps one saved snapshot.
 */
package velrania.physics;

import com.badlogic.gdx.math.Vector2;

public interface IPhysicsObject {
	/**
	 * PhysicsWorld.step3 leaves objects of type Ship out of its pre- and post-step passes.
	 */
	public enum PhysicsObjectType { Ship, WarpShip, Drone, Missile, PowerUp, FlagShip }

	public void destroy();
	public void step2(float deltaTime);

	/**
	 * world is untyped; BasicPhysicsObject casts it to PhysicsWorld.
	 */
	public void initialize(Object world, PhysicsObjectType type, float maxSpeed, float damping, float radius, boolean isFrozen);
	public void copyFrom(IPhysicsObject objectToCopyFrom);
	
	public Vector2 getPosition();
	public Vector2 getVelocity();
	public Vector2 getForce();
	public float   getMaxSpeed();
	public float   getDamping();
	public void setPosition(Vector2 newPosition);
	public void setVelocity(Vector2 newVelocity);
	public void setForce(float x, float y);
	
	public void reset();
	public void applyImpulse(Vector2 unitVector, float amount);
	
	public void createBody2();
	public void destroyBody2();
	
	public void save();
	public void restore();
}
