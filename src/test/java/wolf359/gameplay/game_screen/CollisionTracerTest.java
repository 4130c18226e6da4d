/*
 * Checks CollisionTracer's segment tests against ellipses and boxes centred at the origin, each
 * call taking a start, an end, a centre, two size values, a rotation in radians and output vectors
 * it writes into. The test methods share one tracer and the hit and bounce fields, so each
 * assertion reads what the call just before it wrote.
 */
package wolf359.gameplay.game_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/** The shot and shield geometry that bullets, beams and missiles rest on. */
public class CollisionTracerTest {

    /**
     * The tracer is built with null, so the geometry calls tested here must not depend on that
     * constructor argument.
     */
    private final CollisionTracer tracer = new CollisionTracer(null);
    private final Vector2 hit = new Vector2();
    private final Vector2 bounce = new Vector2();

    @Test
    public void aShotThroughAShieldEllipseHitsItsEdgeAndBouncesBack() {
        // The shot runs from x=-5 to x=5 through a circle of radius 2, first meeting it at x=-2,
        // and the bounce written points back along -x, the way the shot came.
        assertTrue(tracer.collideEllipse(new Vector2(-5, 0), new Vector2(5, 0), new Vector2(), 2, 2, 0, hit, bounce, false));
        assertEquals(-2f, hit.x, 1e-4f);
        assertEquals(0f, hit.y, 1e-4f);
        assertEquals(-1f, bounce.x, 1e-4f);
        // stopping short of the edge, passing beside it, or ending over 50 units away is a miss
        assertFalse(tracer.collideEllipse(new Vector2(-5, 0), new Vector2(-3, 0), new Vector2(), 2, 2, 0, hit, bounce, false));
        assertFalse(tracer.collideEllipseSimple(new Vector2(-5, 3), new Vector2(5, 3), new Vector2(), 2, 2, 0, hit));
        // This segment does pass through the circle at x=-2, so only its far end at x=60 makes it
        // a miss.
        assertFalse(tracer.collideEllipseSimple(new Vector2(-5, 0), new Vector2(60, 0), new Vector2(), 2, 2, 0, hit));
    }

    @Test
    public void aTurnedEllipseIsHitAlongItsLongAxisAndAStartInsideHitsWhereItIs() {
        // Turning the 4-by-1 ellipse by π/2 lays its long axis along y, so a shot rising from
        // y=-10 meets it at y=-4.
        assertTrue(tracer.collideEllipseSimple(new Vector2(0, -10), new Vector2(0, 0), new Vector2(), 4, 1, (float) (Math.PI / 2), hit));
        assertEquals(-4f, hit.y, 1e-3f);
        // x=0.5 is already inside the radius-2 circle, so the hit reported is the start point
        // itself.
        assertTrue(tracer.collideEllipseSimple(new Vector2(0.5f, 0), new Vector2(0.6f, 0), new Vector2(), 2, 2, 0, hit));
        assertEquals(0.5f, hit.x, 1e-6f);
    }

    @Test
    public void aShotIntoABoxHitsAtItsCurrentPointAndOneAboveItMisses() {
        // This shot ends at the box centre and collideBox reports that end point, x=0, whereas
        // collideBoxSimple below reports the edge at x=-2.
        assertTrue(tracer.collideBox(new Vector2(-5, 0), new Vector2(0, 0), new Vector2(), 4, 2, 0, hit, bounce, false));
        assertEquals(0f, hit.x, 1e-6f);
        assertTrue(tracer.collideBoxSimple(new Vector2(-5, 0), new Vector2(5, 0), new Vector2(), 4, 2, 0, hit));
        assertEquals(-2f, hit.x, 1e-4f);
        assertFalse(tracer.collideBoxSimple(new Vector2(-5, 3), new Vector2(5, 3), new Vector2(), 4, 2, 0, hit));
        // a shot already inside the box hits, whatever point the caller's vector held before
        hit.set(100, 100);
        // Only the returned true is checked, since hit was preset to (100, 100) and where it ends
        // up is not asserted.
        assertTrue(tracer.collideBox(new Vector2(1, 0), new Vector2(1.5f, 0), new Vector2(), 4, 2, 0, hit, bounce, false));
    }
}
