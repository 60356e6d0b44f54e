/*
 * Trigonometry on a 256-step circle, where 64 is a quarter turn and 128 is a half turn. Angles are
 * masked to 8 bits, so any int wraps; for example, sin(320) reads the same entry as sin(64), which
 * is 1.0. atan2 returns a signed byte angle. It folds the input into one eighth of a circle, reads
 * a precomputed table, and unfolds the result by quadrant and octant.
 */
package lorbenia.game.lib;

public class GameMath {
	/** サイン値 **/
	private static double[] sin = new double[256];
	/** コサイン値 **/
	private static double[] cos = new double[256];
	/** タンジェント値 **/
	private static double[] tan = new double[256];
	/** アークタンジェント値の1/8円分 **/
	private static byte[] atan = new byte[256];

	static {
		for (int i = 0; i < sin.length; i++) {
			sin[i] = Math.sin(2.0 * i / sin.length * Math.PI);
		}
		for (int i = 0; i < cos.length; i++) {
			cos[i] = Math.cos(2.0 * i / cos.length * Math.PI);
		}
		for (int i = 0; i < tan.length; i++) {
			tan[i] = Math.tan(2.0 * i / tan.length * Math.PI);
		}
		for (int i = 0; i < atan.length; i++) {
			// Entry i holds the angle of the ratio i/256 in circle steps, rounded to the nearest
			// step, so entries run from 0 up to about 32 (one eighth of a turn).
			atan[i] = (byte) (Math.atan2(i, atan.length) * 128 / Math.PI
					+ 0.5);
		}
	}

	public static double sin(int theta) {
		return sin[theta & 0xff];
	}

	public static double cos(int theta) {
		return cos[theta & 0xff];
	}

	public static double tan(int theta) {
		return tan[theta & 0xff];
	}

	/**
	 * For example, atan2(1, 1) returns 32 and atan2(-5, 0) returns -64. The origin, (0, 0),
	 * returns 0.
	 */
	public static byte atan2(int y, int x) {
		if (y > 0) {
			return (byte) atan2Sub(y, x);
		} else if (y < 0) {
			return (byte) -atan2Sub(-y, x);
		} else if (x < 0) {
			return -128;
		} else {
			return 0;
		}
	}

	private static int atan2Sub(int y, int x) {
		if (x > 0) {
			// The smaller coordinate is always the numerator, so the table index (y<<8)/x stays
			// within 0..255. The results are mirrored about 32 or 64 to recover the full octant.
			if (x > y) {
				return atan2SubSub(y, x);
			} else if (x < y) {
				return 64 - atan2SubSub(x, y);
			} else {
				return 32;
			}
		} else if (x < 0) {
			if (-x > y) {
				// When y is very small this gives 128, and the byte cast turns it into -128, which
				// is the same direction.
				return 128 - atan2SubSub(y, -x);
			} else if (-x < y) {
				return 64 + atan2SubSub(-x, y);
			} else {
				return 96;
			}
		} else {
			return 64;
		}
	}
	
	private static byte atan2SubSub(int y, int x) {
		return atan[(y << 8) / x];
	}
}
