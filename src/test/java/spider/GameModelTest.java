/*
 * Tests the rope and swing rules on GameModel alone. Each test sets the spider, rope end and flags
 * by hand, then calls steer, update or release and checks the phase, the positions and the
 * velocities that result.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rope and swing rules, on the model alone: 300 units make a pixel. */
public class GameModelTest {
	final GameModel model = new GameModel();

	/** Hooks the rope at the point, as BlockControl.collide does. */
	void hookAt(int x, int y) {
		model.hooked = true;
		model.moving = false;
		model.ropeEnd.set(x * 300, y * 300);
	}

	/**
	 * Runs up to 60 updates and fails if the model never reaches PHASE_AIMED.
	 */
	void updateUntilSwinging() {
		for (int i = 0; i < 60 && model.phase != GameModel.PHASE_AIMED; i++) {
			model.update();
		}
		assertEquals(GameModel.PHASE_AIMED, model.phase);
	}

	@Test
	public void steerFiresTheRopeUpLeftOrRightOnly() {
		int[] directions = { 1, 2, 5 };
		// Each rope end starts 8 units right of and 8 units below the spider. Up adds 53 px of
		// height, and the two diagonals add 48 px (14400 units) on each axis.
		int[][] offsets = { { 8, 8 - 15900 }, { 8 - 14400, 8 - 14400 }, { 8 + 14400, 8 - 14400 } };
		short[] facings = { GameModel.AIM_UP, GameModel.AIM_LEFT, GameModel.AIM_RIGHT };
		for (int i = 0; i < 3; i++) {
			model.reset();
			model.steer(directions[i]);
			assertTrue(model.moving);
			assertEquals(facings[i], model.facing);
			assertEquals(offsets[i][0], model.ropeEnd.x - model.spider.x);
			assertEquals(offsets[i][1], model.ropeEnd.y - model.spider.y);
		}
		model.reset();
		// Direction 6 is not one of the three that fire, so the rope stays still.
		model.steer(6);
		assertFalse(model.moving);
	}

	@Test
	public void aHookedSpiderFallsToRopeLengthThenSwingsRoundTheHook() {
		model.spider.set(60 * 300, 120 * 300);
		hookAt(60, 100);
		// The spider starts 20 px below the hook, and the first update leaves it in PHASE_IDLE.
		model.update();
		assertEquals(GameModel.PHASE_IDLE, model.phase);
		updateUntilSwinging();
		assertTrue(model.launched);
		int angle = model.angle;
		model.update();
		// Each update on the swing adds swingStep to the angle.
		assertEquals(angle + model.swingStep, model.angle);
		int dx = (model.spider.x - model.ropeEnd.x) / 300, dy = (model.spider.y - model.ropeEnd.y) / 300;
		// The swing settles at 40 px from the hook, give or take one pixel.
		assertEquals(40, Math.sqrt(dx * dx + dy * dy), 1);
	}

	@Test
	public void aSpiderAboveTheHookSwingsOnFromWhereItIs() {
		model.spider.set(90 * 300, 60 * 300);
		hookAt(60, 100);
		model.velY = -300;
		model.update();
		// 50 px away at (30, -40): the swing starts beside it, up and to the right of the hook
		assertEquals(GameModel.PHASE_CONSTANT, model.phase);
		assertTrue(model.aimPoint.x > model.ropeEnd.x && model.aimPoint.y < model.ropeEnd.y);
	}

	@Test
	public void releaseLetsGoAlongTheSwingUnlessLocked() {
		model.steer(1);
		model.spider.set(60 * 300, 140 * 300);
		hookAt(60, 100);
		updateUntilSwinging();
		model.angle = 90;
		model.swingStep = 5;
		model.locked = true;
		// While locked is set, release leaves the spider hooked.
		model.release(1);
		assertTrue(model.hooked);

		model.locked = false;
		model.release(1);
		assertFalse(model.hooked);
		assertFalse(model.launched);
		// at the bottom of a swing that turns with the angle it leaves to the left, level; the
		// release has run one step of the fall already
		assertEquals(-100, model.velX);
		assertEquals(GameModel.FALL_DAMPING, model.velY);
	}

	@Test
	public void aFallBelowTheScreenEndsTheTry() {
		model.reset();
		int ticks = 0;
		while (!model.isFinished() && ticks < 200) {
			model.update();
			ticks++;
			// The try can end only once the spider is below y = 258 px.
			assertTrue(model.spider.y / 300 > 258 || !model.isFinished());
		}
		assertTrue(model.isFinished());
		assertFalse(model.rising);

		model.reset();
		model.steer(1);
		hookAt(60, 200);
		model.spider.set(60 * 300, 260 * 300);
		// A spider at 260 px is not finished while its rope is hooked above it.
		assertFalse(model.isFinished());
	}
}
