package miretia.utility;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {

    /** The camera shake samples noise at whole numbers (tick, tick, 1): it must move there. */
    @Test
    public void noiseVariesAtWholeNumbersWithinRange() {
        double min = 1, max = -1;
        for (int tick = 1; tick <= 20; tick++) {
            double v = MathUtil.noise(tick, tick, 1.0);
            assertTrue(v >= -1 && v <= 1);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue("shake too small: " + min + ".." + max, max - min > 0.5);
        // smooth between lattice points: a small step changes the value a little
        assertTrue(Math.abs(MathUtil.noise(3.0, 3.0, 1.0) - MathUtil.noise(3.01, 3.0, 1.0)) < 0.05);
    }
}
