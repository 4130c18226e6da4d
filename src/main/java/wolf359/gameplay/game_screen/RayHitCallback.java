package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

/**
 * Provides a raycast hit callback that records the last reported hit point.
 */
class RayHitCallback implements RayCastCallback
{
	final PilotShip owner;
	private Vector2 hitPoint;

	/**
	 * Construct ray-hit callback
	 * @param _owner
	 */
	RayHitCallback(PilotShip _owner)
	{
		owner = _owner;
		hitPoint = null;
	}

	/**
	 * Get the recorded hit point
	 * @return the hit point, or null if nothing was hit
	 */
	public Vector2 getHitPoint()
	{
		return hitPoint;
	}

	/**
	 * Handle a Ray's fixture
	 */
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction)
	{
		// Copied because Box2D reuses the point vector across callbacks.
		hitPoint = point.cpy();
		// Returning fraction clips the ray at this hit, so only nearer fixtures report afterwards
		// and the last point kept is the closest.
		return fraction;
	}

}
