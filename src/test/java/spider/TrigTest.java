/*
 * Tests Trig's integer sine, cosine, arcsine and arctangent. Angles are whole degrees and ratios
 * are scaled by 10000. The cases cover each quadrant and the edges of each function's range.
 */
package spider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTest {

	@Test
	public void sinAndCosInEachQuadrant() {
		int[] degrees = { 30, 150, 210, 330, -30 };
		// sin 30° gives 4999 rather than 5000, so expected values must match Trig's own
		// truncation.
		int[] sines = { 4999, 4999, -4999, -4999, -4999 };
		int[] cosines = { 8660, -8660, -8660, 8660, 8660 };
		for (int i = 0; i < degrees.length; i++) {
			assertEquals(sines[i], Trig.sin(degrees[i]));
			assertEquals(cosines[i], Trig.cos(degrees[i]));
		}
		assertEquals(10000, Trig.sin(90));
		assertEquals(0, Trig.sin(180));
		assertEquals(-10000, Trig.sin(270));
	}

	@Test
	public void arcsinAtItsEdgesAndOutOfRange() {
		assertEquals(30, Trig.arcsin(5000));
		assertEquals(-30, Trig.arcsin(-5000));
		assertEquals(90, Trig.arcsin(10000));
		assertEquals(-90, Trig.arcsin(-10000));
		// An input beyond ±10000 gives −1.
		assertEquals(-1, Trig.arcsin(10001));
		assertEquals(-1, Trig.arcsin(-10001));
	}

	@Test
	public void arctanInEachQuadrantAndAtItsEdges() {
		// The first argument is the x part and the second the y part: atan(3/2) ≈ 56.3°, which
		// comes out as 56.
		assertEquals(56, Trig.arctan(2, 3));
		assertEquals(45, Trig.arctan(1, 1));
		assertEquals(135, Trig.arctan(-1, 1));
		// Results run from −90 to 270: the third quadrant gives 225 rather than −135, and the
		// fourth gives −45.
		assertEquals(225, Trig.arctan(-1, -1));
		assertEquals(-45, Trig.arctan(1, -1));
		assertEquals(90, Trig.arctan(0, 5));
		assertEquals(-90, Trig.arctan(0, -5));
		assertEquals(180, Trig.arctan(-5, 0));
		// A very steep ratio gives 89, short of 90, unlike x = 0, which gives 90 exactly.
		assertEquals(89, Trig.arctan(1, 1000000));
	}
}
