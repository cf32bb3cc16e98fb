/*
 * Tests BlockControl against the built-in levels by feeding it a GameModel whose fields are set by
 * hand. Each test sets up the level, moves blocks or coins, and calls collide, tick and
 * collectCoins directly. The first test checks which block the rope hooks. The second checks fruit
 * collection and the bonus block's trip down and back up. The third checks the three kinds of
 * block movement. Positions on the board are in pixels, and positions on the model are in units of
 * 300 per pixel.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Blocks, fruit and the bonus block on the game's own levels. */
public class BlockControlTest {
	final BlockControl board = new BlockControl();
	final GameModel model = new GameModel();

	/**
	 * Loads an array of four null slots in place of pictures, so the board can be set up without
	 * image files.
	 */
	void level(int level) {
		board.loadImages(new Image[4]);
		board.setLevel((short) level, true, (short) 5);
	}

	/** The spider at (x, y) px with its rope straight up, 53 px long, as GameModel.steer fires it. */
	void ropeUpFrom(int x, int y) {
		// Multiplying by 300 turns pixels into model units, and 15900 is 53 × 300.
		model.spider.set(x * 300, y * 300);
		model.ropeEnd.set(x * 300, y * 300 - 15900);
		model.facing = GameModel.AIM_UP;
		model.moving = true;
		model.hooked = false;
	}

	@Test
	public void theRopeHooksTheNearestBlockItCrosses() {
		level(0);
		for (int i = 0; i < 9; i++) {
			// Parks all nine blocks low at y = 300, so that only the three placed below can meet
			// the rope.
			board.blockPos[i][1] = 300;
		}
		board.blockPos[0] = new short[] { 40, 100 };
		board.blockPos[1] = new short[] { 40, 130 };
		board.blockPos[2] = new short[] { 100, 140 };
		// The rope runs up from y 150 to y 97. Block 1 at y 130 is crossed before block 0 at y
		// 100, and block 2 at x 100 is to one side of it.
		ropeUpFrom(60, 150);
		board.collide(model);
		assertTrue(model.hooked);
		assertEquals(1, board.activeBlock);
		// The hook lands 7 px below block 1's y of 130.
		assertEquals(137 * 300, model.ropeEnd.y);
	}

	@Test
	public void fruitIsTakenThenTheBonusBlockComesDownAndCarriesTheSpiderOut() {
		level(0);
		model.spider.set(100 * 300, 190 * 300);
		board.tick(model);
		assertEquals(0, board.collectCoins(model));
		// Before any fruit is taken, the bonus block waits at y −30.
		assertEquals(-30, board.blockPos[8][1]);
		for (int i = 0; i < 10; i++) {
			// Puts all ten coins 2 px from the spider, so that a single collectCoins call takes
			// them all.
			board.coinPos[i] = new short[] { 98, 190 };
		}
		assertEquals(10, board.collectCoins(model));
		assertEquals(0, board.remaining);
		int restY = LevelData.bonusPos[0][1];
		for (int i = 0; i < 100 && board.blockPos[8][1] < restY; i++) {
			board.tick(model);
		}
		// The bonus block comes down to its rest height, give or take one pixel.
		assertEquals(restY, board.blockPos[8][1], 1);

		ropeUpFrom(board.blockPos[8][0] + 25, board.blockPos[8][1] + 40);
		board.collide(model);
		assertEquals(8, board.activeBlock);
		assertTrue(model.locked);
		int hookY = model.ropeEnd.y;
		for (int i = 0; i < 6; i++) {
			board.tick(model);
		}
		// Six ticks carry the hooked rope end 18 px down, which is 3 px a tick.
		assertEquals(hookY + 18 * 300, model.ropeEnd.y);
		int ticks = 6;
		while (!board.finished && ticks++ < 200) {
			board.tick(model);
		}
		assertTrue(board.finished);
		assertTrue(board.blockPos[8][1] <= -80);
	}

	@Test
	public void blocksStandMoveOrWaitForTheSpiderToLetGo() {
		// level 6: block 0 stands, 1 is triggered, 2 moves all the time
		level(5);
		short[][] start = { board.blockPos[0].clone(), board.blockPos[1].clone(), board.blockPos[2].clone() };
		board.activeBlock = 1;
		model.hooked = true;
		for (int i = 0; i < 16; i++) {
			board.tick(model);
		}
		assertEquals(start[0][0], board.blockPos[0][0]);
		assertEquals(start[1][1], board.blockPos[1][1]);
		// Sixteen ticks, less the six-tick start hold, leave ten moving ticks at 3 px each, which
		// makes 30 px.
		assertEquals(start[2][0] + 30, board.blockPos[2][0]);

		model.hooked = false;
		board.tick(model);
		assertTrue(board.blockHit[1]);
		// One tick after the spider lets go, the block has moved three times its first velocity
		// entry.
		assertEquals(start[1][1] + 3 * LevelData.blockVelocity[5][1][0][1], board.blockPos[1][1]);
		for (int i = 0; i < 300 && board.blockHit[1]; i++) {
			board.tick(model);
		}
		// back at its place, one step on, it stops until hooked and let go again
		assertFalse(board.blockHit[1]);
		assertEquals(-1, board.activeBlock);
		short[] back = board.blockPos[1].clone();
		board.tick(model);
		assertEquals(back[1], board.blockPos[1][1]);
		assertEquals(start[1][1] + 3 * LevelData.blockVelocity[5][1][0][1], back[1]);

		// a level set after play has gone on holds its blocks for the start delay too
		level(5);
		for (int i = 0; i < 6; i++) {
			board.tick(model);
		}
		// After setLevel runs again, the block is held for six ticks and then moves 3 px on the
		// seventh.
		assertEquals(start[2][0], board.blockPos[2][0]);
		board.tick(model);
		assertEquals(start[2][0] + 3, board.blockPos[2][0]);
	}
}
