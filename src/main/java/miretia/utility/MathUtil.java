package miretia.utility;

/**
 * Math helpers.
 */
public class MathUtil {
	/**
	 * Smooth 3-D value noise in -1..1. Every whole-number point gets its own hashed value (not 0 as
	 * with gradient noise), and points between are blended, so whole-number steps still vary.
	 */
	public static double noise(double x, double y, double z) {
		int xi = (int) Math.floor(x), yi = (int) Math.floor(y), zi = (int) Math.floor(z);
		double xf = fade(x - xi), yf = fade(y - yi), zf = fade(z - zi);
		double x00 = lerp(xf, lattice(xi, yi, zi), lattice(xi + 1, yi, zi));
		double x10 = lerp(xf, lattice(xi, yi + 1, zi), lattice(xi + 1, yi + 1, zi));
		double x01 = lerp(xf, lattice(xi, yi, zi + 1), lattice(xi + 1, yi, zi + 1));
		double x11 = lerp(xf, lattice(xi, yi + 1, zi + 1), lattice(xi + 1, yi + 1, zi + 1));
		return lerp(zf, lerp(yf, x00, x10), lerp(yf, x01, x11));
	}

	private static double fade(double t) {
		return t * t * (3 - 2 * t);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	/** Hashed value in -1..1 of one lattice point. */
	private static double lattice(int x, int y, int z) {
		int h = x * 374761393 + y * 668265263 + z * 1274126177;
		h = (h ^ (h >>> 13)) * 1103515245;
		h ^= h >>> 16;
		return (h & 0xffff) / 32767.5 - 1.0;
	}
}
