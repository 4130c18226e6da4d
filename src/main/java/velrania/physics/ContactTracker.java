/*
 * Box2D contact listener that marks both BasicPhysicsObjects in a newly begun contact as collided;
 * ending contacts and solver callbacks are ignored.
 */
package velrania.physics;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

public class ContactTracker implements ContactListener {
	final PhysicsWorld owner;
	
	public ContactTracker(PhysicsWorld owner) {
		this.owner = owner;
	}
	
	public void beginContact(Contact contact) {
		// Bodies without user data, like the static ones from PhysicsWorld, give null and are
		// skipped; any other user data must be a BasicPhysicsObject or the cast throws.
		BasicPhysicsObject objectA = (BasicPhysicsObject)contact.getFixtureA().getBody().getUserData();
		if(objectA != null) {	objectA.collided = true; }
		BasicPhysicsObject objectB = (BasicPhysicsObject)contact.getFixtureB().getBody().getUserData();
		if(objectB != null) {	objectB.collided = true; }
	}
	
	public void endContact(Contact contact) {}
	public void preSolve(Contact contact, Manifold oldManifold) {}
	public void postSolve(Contact contact, ContactImpulse impulse) {}
}
