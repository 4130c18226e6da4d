/*
 * Holds a position and velocity in two owned Vector2s that are written component by component,
 * never replaced.
 */
package velrania.physics;

import com.badlogic.gdx.math.Vector2;

// Position and velocity of a physics object
public class PhysicsState {
	Vector2 position = new Vector2();
	Vector2 velocity = new Vector2();

	public PhysicsState() {}
	/**
	 * Copies components, so later changes to the arguments do not reach this state.
	 */
	public PhysicsState(Vector2 position, Vector2 velocity) {
		this.position.x = position.x;
		this.position.y = position.y;
		
		this.velocity.x = velocity.x;
		this.velocity.y = velocity.y;
	}
	
	public void setPosition(Vector2 position) {
		this.position.x = position.x;
		this.position.y = position.y;
	}

	public void setVelocity(Vector2 velocity) {	
		this.velocity.x = velocity.x;
		this.velocity.y = velocity.y;
	}
	
	public void copyFrom(PhysicsState source) {
		this.position.x = source.position.x;
		this.position.y = source.position.y;
		
		this.velocity.x = source.velocity.x;
		this.velocity.y = source.velocity.y;
	}
	
	public void reset() {
		// Zeroes in place, so vectors already handed out by getters see the reset.
		position.x = 0;
		position.y = 0;
		
		velocity.x = 0;
		velocity.y = 0;
	}
}
