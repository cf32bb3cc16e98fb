/*
 * Integer trigonometry in whole degrees, with values scaled by SCALE, read from a sine table for 0
 * to 90 and a tangent table for 0 to 89. sin folds any angle onto the first quadrant and restores
 * its sign, cos is sin shifted by 90, and arcsin and arctan scan their table for the nearest
 * entry. The two inverse functions share the static cursor as their loop index.
 */
package spider;

public class Trig {
	static public final int SCALE = 10000;
	// sin(0..90 度) * 10000
	static public int[] sinTable = { 0, 174, 348, 523, 697, 871, 1045, 1218,
			1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2923, 3090,
			3255, 3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848,
			4999, 5150, 5299, 5446, 5591, 5735, 5877, 6018, 6156, 6293, 6427,
			6560, 6691, 6819, 6946, 7071, 7193, 7313, 7431, 7547, 7660, 7771,
			7880, 7986, 8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829,
			8910, 8987, 9063, 9135, 9205, 9271, 9335, 9396, 9455, 9510, 9563,
			9612, 9659, 9702, 9743, 9781, 9816, 9848, 9876, 9902, 9925, 9945,
			9961, 9975, 9986, 9993, 9998, 10000 };
	// tan(0..89 度) * 10000
	static public int[] tanTable = { 0, 174, 349, 524, 699, 874, 1051, 1227,
			1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 2867, 3057, 3249,
			3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317, 5543,
			5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535, 7812, 8097, 8390,
			8692, 9004, 9325, 9656, 9999, 10355, 10723, 11106, 11503, 11917,
			12348, 12799, 13270, 13763, 14281, 14825, 15398, 16003, 16642,
			17320, 18040, 18807, 19626, 20503, 21445, 22460, 23558, 24750,
			26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314,
			47046, 51445, 56712, 63137, 71153, 81443, 95143, 114300, 143006,
			190811, 286362, 572898 };
	/**
	 * Loop index shared by arcsin and arctan; every call overwrites this start value.
	 */
	static private int cursor = 80;

	// v 为 sin 值 * 10000，返回角度
	public static int arcsin(int v) {
		if (v > SCALE || v < -SCALE) {
			System.out.println("error in arcsin for v<-10000 or v>10000");
			return -1;
		}
		int v2 = Math.abs(v);
		for (cursor = 0; cursor < 90; cursor++) {
			if (v2 < sinTable[1 + cursor]) {
				if (v2 - sinTable[cursor] < sinTable[1 + cursor] - v2)
					return sign(v) * cursor;
				else
					return sign(v) * (1 + cursor);

			}
		}
		return sign(v) * cursor;
	}

	public static int arctan(int x, int y) {
		try {
			// A vertical direction gives plus or minus 90, or 0 when y is also 0.
			if (x == 0)
				return 90 * sign(y);
			// |y/x| is scaled before the division, so the lookup keeps its fraction: y=3 and x=2
			// give 56.
			long tmp = Math.abs((long) y * SCALE / x);
			int start = 0;
			// A negative x measures from 180, and where x and y differ in sign the angle turns
			// back, so (1, -1) gives -45 and (-1, -1) gives 225.
			if (sign(x) == -1)
				start += 180;
			int turn = sign(x) * sign(y) < 0 ? -1 : 1;
			// Ratios at or beyond the last entry leave the loop with cursor 89.
			for (cursor = 0; cursor < 89; cursor++) {
				if (tmp < tanTable[1 + cursor]) {
					if (tmp - tanTable[cursor] < tanTable[1 + cursor] - tmp)
						return start + turn * cursor;
					else
						return start + turn * (cursor + 1);
				}
			}
			return start + turn * cursor;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return 0;
	}

	/**
	 * Unlike sign, zero maps to -1.
	 */
	public static int signNonPositive(int x) {
		if (x <= 0)
			return -1;
		else
			return 1;

	}

	public static int cos(int d) {
		return sin(90 - d);
	}

	public static int sign(int d) {
		if (d < 0)
			return -1;
		if (d == 0)
			return 0;
		else
			return 1;
	}

	public static int sin(int degrees) {
		try {
			// The remainder modulo 180 picks the table entry, reflected about 90 past a quarter
			// turn, and the remainder modulo 360 sets the sign for each half turn: 210 uses entry
			// 30 and gives -4999, and 120 uses entry 60 and gives 8660.
			int degrees1 = Math.abs(degrees % 180);
			int degrees2 = Math.abs(degrees % 360);
			if (degrees1 <= 90)
				return sinTable[degrees1] * sign(degrees) * sign(degrees2 - 180)
						* -1;
			return sinTable[180 - degrees1] * sign(degrees) * sign(degrees2-180)
					* -1;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return 0;
	}
}
