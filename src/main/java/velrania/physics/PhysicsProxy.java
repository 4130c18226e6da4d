/*
 * Wraps a new BasicPhysicsObject and forwards each call to it, exposing createBody2, destroyBody2
 * and step2 as createBody, destroyBody and step.
 */
package velrania.physics;

import com.badlogic.gdx.math.Vector2;

// Simple to use proxy for use by user
public class PhysicsProxy {
	IPhysicsObject delegate;
	
	public PhysicsProxy() {
		delegate = new BasicPhysicsObject();
	}
	
	public void destroy() {
		delegate.destroy();
	}

	public void createBody() {
		delegate.createBody2();
	}
	
	public void destroyBody() {
		delegate.destroyBody2();
	}
	
	public void initialize(Object world, IPhysicsObject.PhysicsObjectType type, float maxSpeed, float damping, float radius, boolean frozen) {
		delegate.initialize(world, type, maxSpeed, damping, radius, frozen);
	}
	
	public Vector2 getPosition() {
		return delegate.getPosition();
	}
	
	public Vector2 getVelocity() {
		return delegate.getVelocity();
	}
	
	public Vector2 getForce() {
		return delegate.getForce();
	}
	
	public void setPosition(Vector2 position) {
		delegate.setPosition(position);
	}
	
	public void setVelocity(Vector2 velocity) {
		delegate.setVelocity(velocity);
	}
	
	public void setForce(float x, float y) { 
		delegate.setForce(x, y);
	}
	
	/**
	 * Moves the body by the given fraction of the error, toward where the error points.
	 */
	public void correctPosition(Vector2 error, float factor) {
		// Example: position (10,0), error (4,-2) and factor 0.5 give (12,-1); setPosition also
		// clears the pending force.
		Vector2 position = delegate.getPosition();
		delegate.setPosition(new Vector2(position.x + error.x * factor, position.y + error.y * factor));
	}
	
	public void applyImpulse(Vector2 unitVector, float amount) {
		delegate.applyImpulse(unitVector, amount);
	}
	
	public void copyFrom(PhysicsProxy copyFrom) {
		// Copies values from the other proxy's delegate into this one's; the two bodies stay
		// separate.
		delegate.copyFrom(copyFrom.delegate);
	}
	
	public void step(float dt) {
		// Needs initialize to have created a body in a live world first.
		delegate.step2(dt);
	}
	
	public void reset() {
		delegate.reset();
	}
	
	public void save() {
		delegate.save();
	}
	
	public void restore() {
		delegate.restore();
	}
}
