/*
 * Owns a Box2D world with gravity along y, a ContactTracker and continuous collision. step3 pushes
 * each non-Ship BasicPhysicsObject's state into its body, steps the world once, then reads the
 * results back. addCircleBody and addBoxBody add static bodies without user data, which step3 and
 * ContactTracker skip. After dispose, getWorld returns null, which BasicPhysicsObject checks
 * before touching its body.
 */
package velrania.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorld {
	private World world;
	private boolean disposed = false;
	private float timeScale = 1.0f;
	
	public PhysicsWorld(float gravity) {
		// The second argument lets resting bodies sleep.
		world = new World(new Vector2(0, gravity), true);
		world.setContactListener(new ContactTracker(this));
		world.setContinuousPhysics(true);
	}
	
	public void dispose() {
		// Set before disposing so getWorld already reports null.
		disposed = true;
		world.dispose();
	}
	
	public World getWorld() {
		return !disposed ? world : null;
	}
	
	public void step3(float dt) {
		Array<Body> bodies = new Array<Body>();
		// The list is filled once and reused after the step, so both passes see the same bodies.
		world.getBodies(bodies);

		for(Body body: bodies) {
			BasicPhysicsObject object = (BasicPhysicsObject)body.getUserData();   // any Body's without an UserData should be background
			// Ship objects are neither pushed nor read back here.
			if(object != null && object.objectType != IPhysicsObject.PhysicsObjectType.Ship) {
				object.preStep(dt);
			}
		}

		// getWorld is null after dispose, so this must not run once the world is disposed.
		getWorld().step(dt, 2, 1);

		for(Body body: bodies) {
			BasicPhysicsObject object = (BasicPhysicsObject)body.getUserData();   // any Body's without an UserData should be background
			if(object != null && object.objectType != IPhysicsObject.PhysicsObjectType.Ship) {
				object.postStep(dt);
			}
		}
	}
	
	public Body addCircleBody(float x, float y, float radius) {
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.3f;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(x, y);
		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		shape.dispose();
		
		return body;
	}
	
	public Body addBoxBody(float x, float y, float w, float h, float angle) {
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so w and h of 1 make a 2 by 2 box, rotated by angle in
		// radians about its centre.
		shape.setAsBox(w, h, Vector2.Zero, angle);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.3f;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(x, y);
		Body body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		shape.dispose();
		
		return body;
	}
}
