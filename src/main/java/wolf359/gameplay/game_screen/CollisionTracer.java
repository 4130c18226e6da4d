/*
 * Keeps a list of damage objects and answers swept-segment queries for projectiles. hitsAny
 * applies damage to the first registered object whose owner id differs from the ignored one.
 * bounceOff picks the nearest queried hit and reflects the path. The collide methods test a moving
 * point against one rotated ellipse or box: a 50-unit distance check on the end position gates a
 * sweep that moves both segment ends into the shape's local frame, ray-casts there and maps the
 * hit back to world space. All queries share the scratch vectors held in fields, so each call
 * overwrites the scratch values of the one before.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollisionTracer {
	
	/**
	 * Only registerDamageObject adds to this list, so every element is a DamageObject, and
	 * registration order is the order in which hitsAny and bounceOff test them.
	 */
	private List objects;
	
	/**
	 * Counter behind registerDamageObject's return value: ids start at 0, rise by one per
	 * registration and are not reused after unregistering.
	 */
	private int nextId = 0;
	/**
	 * Scratch vectors reused across calls so queries allocate nothing; their contents only mean
	 * something inside the method that last wrote them.
	 */
	private Vector2 tmpDelta = new Vector2();
	private Vector2 tmpHit = new Vector2();
	private Vector2 tmpIncoming = new Vector2();
	private Vector2 tmpNormal = new Vector2();
	
	/**
	 * Segment ends and unit direction in a shape's local frame, written by sweepEllipse and
	 * sweepBox.
	 */
	private Vector2 localStart = new Vector2();
	private Vector2 localEnd = new Vector2();
	private Vector2 localDir = new Vector2();
	
	/**
	 * Nothing writes this, so it stays at the origin and serves as the unit circle's centre in
	 * rayHitsCircle.
	 */
	private Vector2 tmpCenter = new Vector2();
	
	/**
	 * Corners of the box in its local frame, centred on the origin.
	 */
	private Vector2 boxMin = new Vector2();
	private Vector2 boxMax = new Vector2();
	
	private final Vector2 tmpMinOffset = new Vector2();
	private final Vector2 tmpMaxOffset = new Vector2();
	
	private final Vector2 tmpRayHit = new Vector2();
	
	GameScreen context;
	
	public CollisionTracer(GameScreen context) {
		this.context = context;
		this.objects = new ArrayList();
	}
	
	public void clearObjects() {
		objects.clear();
	}
	
	/**
	 * Advances every registered object by the frame time, in registration order.
	 */
	public void updateObjects(float delta) {
		Iterator<DamageObject> it = objects.iterator();
		while (it.hasNext()) {
			DamageObject object = it.next();
			object.update(delta);
		}
	}
	
	/**
	 * Appends without checking, so registering the same object twice makes it take part in queries
	 * twice; the returned id is not stored on the object here.
	 */
	public int registerDamageObject(DamageObject object) {
		objects.add(object);
		return nextId++;
	}
	
	/**
	 * List.remove drops only the first matching entry, so an object registered twice stays in the
	 * list once.
	 */
	public void unregisterDamageObject(DamageObject object) {
		if (objects.contains(object)) {
			objects.remove(object);
		}
	}
	
	/**
	 * Stops at the first object, in registration order, that is not owned by ignoreId and whose
	 * applyHit returns true; later objects are not tested even if they lie nearer to start. An
	 * empty list gives false.
	 */
	public boolean hitsAny(Vector2 start, Vector2 end, float damage, int ignoreId, boolean fill) {
		Iterator<DamageObject> it = objects.iterator();
		while(it.hasNext()) {
			DamageObject object = it.next(); 
			if (object.getOwnerId() != ignoreId) {
				if (object.applyHit(start, end, damage, fill)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests every object not owned by ignoreId and keeps the hit whose point lies nearest to
	 * start; hitPoint is written only when a nearer hit is found, so on a false result it keeps
	 * the caller's values.
	 */
	public boolean bounceOff(Vector2 start, Vector2 end, int ignoreId, Vector2 hitPoint, Vector2 finalDirection) {
		int hits = 0;
		Iterator<DamageObject> it = objects.iterator();
		float closest = Float.MAX_VALUE;
		DamageObject hitObj = null;
		DamageObject currentObj = null;
		while (it.hasNext()) {
			currentObj = it.next(); 
			if (currentObj.getOwnerId() != ignoreId)  {
				if (currentObj.queryHit(start, end, tmpHit)) {
					hits ++;
					tmpDelta.x = tmpHit.x - start.x;
					tmpDelta.y = tmpHit.y - start.y;
					float dist = tmpDelta.len();
					// Strict comparison, so of two hits at equal distance the earlier-registered
					// object wins.
					if (dist < closest) {
						hitObj = currentObj; 
						closest = dist;
						hitPoint.x = tmpHit.x;
						hitPoint.y = tmpHit.y;
					}
				}
			}
		}
		if (hits > 0) {
			// Reflects the direction back toward start about a normal running from the object's
			// position to the hit point, as if the object were round. With normal (1,0) and unit
			// incoming (0.6,0.8) the dot product is 0.6 and the result is (1.2-0.6, -0.8) =
			// (0.6,-0.8), the mirror image across the normal.
			tmpIncoming.x = start.x - hitPoint.x;
			tmpIncoming.y = start.y - hitPoint.y;
			tmpIncoming.nor();
			tmpNormal.x = hitPoint.x - hitObj.getPosition().x;
			tmpNormal.y = hitPoint.y - hitObj.getPosition().y;
			tmpNormal.nor();
			float dotProd = dot(tmpNormal.x, tmpNormal.y, tmpIncoming.x, tmpIncoming.y);
			finalDirection.x = (tmpNormal.x * dotProd * 2.0f) - tmpIncoming.x;
			finalDirection.y = (tmpNormal.y * dotProd * 2.0f) - tmpIncoming.y;
			finalDirection.nor();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * No sweep runs unless the end position is within 50 units of center, whatever the radii are.
	 * On a hit, finalDirection is the travel direction reflected about the radial normal from
	 * center to the contact point.
	 */
	public boolean collideEllipse(Vector2 lastPosition, Vector2 currentPosition, Vector2 center, float radiusX, float radiusY, float angle, Vector2 collisionPoint, Vector2 finalDirection, boolean fill) {
		if (withinRadius(currentPosition.x, currentPosition.y, center.x, center.y, 50.0f)) {
			if (sweepEllipse(lastPosition.x, lastPosition.y, currentPosition.x, currentPosition.y, center.x, center.y, radiusX, radiusY , angle, collisionPoint, fill)) {
				tmpIncoming.x = lastPosition.x - collisionPoint.x;
				tmpIncoming.y = lastPosition.y - collisionPoint.y;
				tmpIncoming.nor();
				tmpNormal.x = collisionPoint.x - center.x;
				tmpNormal.y = collisionPoint.y - center.y;
				tmpNormal.nor();
				float dotProd = dot(tmpNormal.x, tmpNormal.y, tmpIncoming.x, tmpIncoming.y);
				finalDirection.x = (tmpNormal.x * dotProd * 2.0f) - tmpIncoming.x;
				finalDirection.y = (tmpNormal.y * dotProd * 2.0f) - tmpIncoming.y;
				finalDirection.nor();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Same test as collideEllipse, but a start inside the ellipse always counts as a hit and no
	 * bounce direction is computed.
	 */
	public boolean collideEllipseSimple(Vector2 lastPosition, Vector2 currentPosition, Vector2 center, float radiusX, float radiusY, float angle, Vector2 collisionPoint) {
		if (withinRadius(currentPosition.x, currentPosition.y, center.x, center.y, 50.0f)) {
			if(sweepEllipse(lastPosition.x, lastPosition.y, currentPosition.x, currentPosition.y, center.x, center.y, radiusX, radiusY , angle, collisionPoint, true)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Box counterpart of collideEllipse, with the same 50-unit gate on the end position.
	 */
	public boolean collideBox(Vector2 lastPosition, Vector2 currentPosition, Vector2 center, float width, float height, float angle, Vector2 collisionPoint, Vector2 finalDirection, boolean fill)  {
		if (withinRadius(currentPosition.x, currentPosition.y, center.x, center.y, 50.0f)) {
			if (sweepBox(lastPosition.x, lastPosition.y, currentPosition.x, currentPosition.y, center.x, center.y, width, height , angle, collisionPoint, fill)) {
				// The point reported in collisionPoint and used for the normal is the end
				// position, replacing the surface point found by the sweep.
				collisionPoint.x = currentPosition.x;
				collisionPoint.y = currentPosition.y;
				tmpIncoming.x = lastPosition.x - collisionPoint.x;
				tmpIncoming.y = lastPosition.y - collisionPoint.y;
				tmpIncoming.nor();
				tmpNormal.x = collisionPoint.x - center.x;
				tmpNormal.y = collisionPoint.y - center.y;
				tmpNormal.nor();
				float dotProd = dot(tmpNormal.x, tmpNormal.y, tmpIncoming.x, tmpIncoming.y);
				finalDirection.x = (tmpNormal.x * dotProd * 2.0f) - tmpIncoming.x;
				finalDirection.y = (tmpNormal.y * dotProd * 2.0f) - tmpIncoming.y;
				finalDirection.nor();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Box counterpart of collideEllipseSimple: fill is always true and no bounce is computed.
	 */
	public boolean collideBoxSimple(Vector2 lastPosition, Vector2 currentPosition, Vector2 center, float width, float height, float angle, Vector2 collisionPoint) {
		if (withinRadius(currentPosition.x, currentPosition.y, center.x, center.y, 50.0f)) {
			if (sweepBox(lastPosition.x, lastPosition.y, currentPosition.x, currentPosition.y, center.x, center.y, width, height , angle, collisionPoint, true)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/** uses ray cast for ellipse **/
	private boolean sweepEllipse(float x0, float y0, float x1, float y1, float cX, float cY, float a, float b, float angle, Vector2 collisionPoint, boolean fill) {
		// With fill set, a start already inside the ellipse counts as a hit at the start point.
		// Otherwise both segment ends are moved into the ellipse's frame: translate by the centre,
		// rotate by -angle (radians converted because rotate takes degrees), then divide by the
		// semi-axes a and b so the ellipse becomes the unit circle.
		if (fill && insideEllipse(x0, y0, cX, cY, a, b, angle)) {
			collisionPoint.x = x0;
			collisionPoint.y = y0;
			return true;
		} else {
			float offsetX0 = x0 - cX;
			float offsetY0 = y0 - cY;
			
			localStart.x = offsetX0;
			localStart.y = offsetY0;
			localStart.rotate((float) Math.toDegrees(-angle));
			localStart.x /= a;
			localStart.y /= b;
			
			localEnd.x = x1 - cX;
			localEnd.y = y1 - cY;
			localEnd.rotate((float) Math.toDegrees(-angle));
			localEnd.x /= a;
			localEnd.y /= b;
			
			localDir.x = localEnd.x - localStart.x;
			localDir.y = localEnd.y - localStart.y;
			
			// len is the segment length in the scaled frame, and a hit only counts if it lies
			// closer than len. A zero-length segment normalises to a zero direction, so any hit
			// lies at distance 0 and never counts.
			float len = localDir.len();
			localDir.nor();
			
			// Example: a=2, b=1, angle 0, centre at the origin, segment (-4,0) to (0,0) becomes
			// (-2,0) to (0,0) with len 2. The circle is entered at (-1,0), distance 1 < 2, and
			// scaling back gives the world hit (-2,0).
			if (rayHitsCircle(localStart, localDir, collisionPoint)) {
				localDir.x = collisionPoint.x - localStart.x;
				localDir.y = collisionPoint.y - localStart.y;
				if (localDir.len() < len) {
					// Undoes the frame change in reverse order: scale by the semi-axes, rotate by
					// +angle, translate back.
					localStart.x = collisionPoint.x;
					localStart.y = collisionPoint.y;
					localStart.x *= a;
					localStart.y *= b;
					localStart.rotate((float) Math.toDegrees(angle));
					localStart.x += cX;
					localStart.y += cY;
					collisionPoint.x = localStart.x;
					collisionPoint.y = localStart.y;
					return true;
				} else {
					// Here collisionPoint is left holding the local-frame point.
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	/** uses ray cast for oriented box **/
	private boolean sweepBox(float x0, float y0, float x1, float y1, float cX, float cY, float width, float height, float angle, Vector2 collisionPoint, boolean fill){
		// Same frame change as sweepEllipse without the scaling, so the box is tested as the
		// axis-aligned rectangle from -width/2 to width/2 and -height/2 to height/2.
		if (fill && insideBox(x0, y0, cX, cY, width, height, angle)) {
			collisionPoint.x = x0;
			collisionPoint.y = y0;
			return true;
		} else {
			
			float offsetX0 = x0 - cX;
			float offsetY0 = y0 - cY;
			
			localStart.x = offsetX0;
			localStart.y = offsetY0;
			localStart.rotate((float) Math.toDegrees(-angle));
			
			localEnd.x = x1 - cX;
			localEnd.y = y1 - cY;
			localEnd.rotate((float) Math.toDegrees(-angle));
			
			localDir.x = localEnd.x - localStart.x;
			localDir.y = localEnd.y - localStart.y;
			
			float len = localDir.len();
			localDir.nor();
			
			boxMin.x = - width / 2;
			boxMin.y = - height / 2;
			boxMax.x = width / 2;
			boxMax.y = height / 2;
			
			// Preset to the start because rayHitsRect returns true without writing the hit point
			// when the start is strictly inside. Such a start then counts as a hit at distance 0,
			// provided the segment has non-zero length.
			collisionPoint.set(localStart);
			if (rayHitsRect(localStart, localDir, boxMin, boxMax, collisionPoint)) {
				localDir.x = collisionPoint.x - localStart.x;
				localDir.y = collisionPoint.y - localStart.y;
				if (localDir.len() < len) {
					localStart.x = collisionPoint.x;
					localStart.y = collisionPoint.y;
					localStart.rotate((float) Math.toDegrees(angle));
					localStart.x += cX;
					localStart.y += cY;
					collisionPoint.x = localStart.x;
					collisionPoint.y = localStart.y;
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Checks only the edges that the start lies outside of and that the ray moves toward. For each
	 * one it divides out the distance along the ray to that edge's line and keeps the crossing if
	 * it falls within the other axis's extent, taking the smallest distance. Example: start
	 * (-3,0), direction (1,0), rectangle (-1,-1) to (1,1): only the min-x edge qualifies, at
	 * distance 2, so the hit is (-1,0).
	 */
	public boolean rayHitsRect(Vector2 rayStart, Vector2 rayDirection, Vector2 rectMin, Vector2 rectMax, Vector2 hitPoint) {
		boolean hit = false;
		float hitDistance = 0f;
	
		tmpMinOffset.set(rayStart).sub(rectMin);
		tmpMaxOffset.set(rayStart).sub(rectMax);
		// Strict comparisons, so a start lying on an edge falls through to the edge tests, where
		// it yields a hit at distance 0 if it moves inward.
		if (tmpMinOffset.x > 0f && tmpMinOffset.y > 0f && tmpMaxOffset.x < 0f && tmpMaxOffset.y < 0f) {
			// ray starts inside the rectangle; the hit point is left untouched
			return true;
		}

		if (rayStart.x <= rectMin.x && rayDirection.x > 0f) {
			// First candidate, so it is taken without comparing against an earlier distance.
			hitDistance = (rectMin.x - rayStart.x) / rayDirection.x;
			if( hitDistance >= 0f ) {
				tmpRayHit.set(rayDirection).scl(hitDistance).add(rayStart);
				if (tmpRayHit.y >= rectMin.y && tmpRayHit.y <= rectMax.y) {
					hit = true;
				}
			}
		}

		if ( rayStart.x >= rectMax.x && rayDirection.x < 0f) {
			float distToMaxX = (rectMax.x - rayStart.x) / rayDirection.x;
			if (distToMaxX>= 0f ) {
				tmpRayHit.set(rayDirection).scl(distToMaxX).add(rayStart);
				if (tmpRayHit.y >= rectMin.y && tmpRayHit.y <= rectMax.y && (!hit || distToMaxX < hitDistance)) {
					hit = true;
					hitDistance = distToMaxX;
				}
			}
		}

		if( rayStart.y <= rectMin.y && rayDirection.y > 0f ) {
			float distToMinY = (rectMin.y - rayStart.y) / rayDirection.y;
			if( distToMinY >= 0f ) {
				tmpRayHit.set(rayDirection).scl(distToMinY).add(rayStart);
				if (tmpRayHit.x >= rectMin.x && tmpRayHit.x <= rectMax.x && (!hit || distToMinY < hitDistance)) {
					hit = true;
					hitDistance = distToMinY;
				}
			}
		}

		if( rayStart.y >= rectMax.y && rayDirection.y < 0f ) {
			float distToMaxY = (rectMax.y - rayStart.y) / rayDirection.y;
			if( distToMaxY >= 0f ) {
				tmpRayHit.set(rayDirection).scl(distToMaxY).add(rayStart);
				if (tmpRayHit.x >= rectMin.x && tmpRayHit.x <= rectMax.x && (!hit || distToMaxY < hitDistance)) {
					hit = true;
					hitDistance = distToMaxY;
				}
			}
		}
		// hitPoint may be null when only the yes-or-no answer is wanted.
		if (hit && hitPoint != null) {
			hitPoint.set(rayDirection).scl(hitDistance).add(rayStart);
		}
		return hit;
	}

    Vector2 ellipseLocal = new Vector2();
    /**
     * Ellipse test in the rotated frame with a and b as semi-axes; points on the outline count as
     * inside.
     */
    private boolean insideEllipse(float x, float y, float cX, float cY, float a, float b, float angle) {
    	ellipseLocal.x = x - cX;
    	ellipseLocal.y = y - cY;
    	ellipseLocal.rotate((float) Math.toDegrees(-angle));
    	return (ellipseLocal.x * ellipseLocal.x) / (a * a) + (ellipseLocal.y * ellipseLocal.y) / (b * b) <= 1;
    }
    
    Vector2 boxLocal = new Vector2();
    /**
     * Inclusive bounds, so points on an edge count as inside.
     */
    private boolean insideBox(float x, float y, float cX, float cY, float width, float height, float angle) {
    	boxLocal.x = x - cX;
    	boxLocal.y = y - cY;
    	boxLocal.rotate((float) Math.toDegrees(-angle));
    	if (boxLocal.x <= width / 2 && boxLocal.x >= - (width / 2)) {
    		if (boxLocal.y <= height / 2 && boxLocal.y >= - (height / 2)) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return false;
    	}
    }
	
	/**
	 * Euclidean distance compared inclusively; the collide methods use it as the 50-unit check
	 * before any sweep.
	 */
	private boolean withinRadius(float startX, float startY, float targetX, float targetY, float radius) {
		if ((float)Math.sqrt(Math.pow(startX - targetX, 2) + Math.pow(startY - targetY, 2)) <= radius) {
			return true;
		} else {
			return false;
		}
	}
	
	private float dot(float x0, float y0, float x1, float y1) {
		return (x0 * x1) + (y0 * y1);
	}
	
	// casts a normalized ray against the unit circle centred at the origin
	private boolean rayHitsCircle(Vector2 start, Vector2 dir, Vector2 hitPoint) {
		// b is how far along dir the point nearest the origin lies; a negative value means the
		// origin is behind the start, and the ray is rejected.
		float b = dir.dot(-start.x, -start.y);
		
		if (b < 0) {
			return false;
		}
		
		// dist2 is the squared distance from the origin to that nearest point; above 1 the line
		// misses the circle.
		float dist2 = tmpCenter.dst2(start.x + dir.x * b, start.y + dir.y * b);
		
		if (dist2 > 1) {
			return false;
		}
		if (hitPoint != null) {
			// Steps back from the nearest point by sqrt(1 - dist2) to reach the point where the
			// ray enters the circle.
			hitPoint.set(dir).scl(b - (float)Math.sqrt(1 - dist2)).add(start);
		}
		return true;
	}

}
