/*
 * Plays from the cover with the test driving the frame loop. It covers the start banner and clock,
 * hooking and scoring, lost lives and game over, name entry for a top-five score, and the in-game
 * menu. Before each test a new game sits at the prompt, state 2. After each test the game must be
 * back on the cover, state 8.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A game from the cover, with the frame loop ticked here. */
public class PlayTest {
	/**
	 * The colour of a life icon, read from the painted screen.
	 */
	static final int LIFE = 0xff78b4;
	MainDisplay game;

	@Before
	public void startLevelOne() throws Exception {
		Phone.playFromCover();
		game = Phone.game;
		assertEquals(2, game.gameState);
	}

	@After
	public void backToCover() {
		// If a level is still being played, SOFT opens the in-game menu, UP wraps the highlight to
		// 回主菜单, and SOFT chooses it.
		if (game.gameState == 1) {
			Phone.key(Phone.SOFT);
			Phone.key(Phone.UP);
			Phone.key(Phone.SOFT);
		}
		assertEquals(8, game.gameState);
	}

	static int pixel(int x, int y) {
		return Phone.rgb(Phone.screen(), x, y);
	}

	@Test
	public void newGameShowsBannerThenPromptAndFireStartsTheClock() {
		assertEquals(0, game.stage);
		assertTrue(game.startTimer < MainDisplay.START_TICKS);
		Phone.tick(MainDisplay.START_TICKS);
		// startTimer counts up to START_TICKS and stops there, while the state stays at the
		// prompt.
		assertEquals(MainDisplay.START_TICKS, game.startTimer);
		assertEquals(2, game.gameState);
		Phone.key(Phone.FIRE);
		assertEquals(1, game.gameState);
		Phone.tick(1);
		// The first tick after FIRE sets the clock to 180.
		assertEquals(180, game.timeLeft);
	}

	@Test
	public void ropeHooksSwingsAndLetsGoAndFruitScoresAndAddsALife() throws Exception {
		GameModel hero = (GameModel) Phone.field(game, "hero");
		Phone.key(Phone.FIRE);
		// Starts the score 10 short of 2000, so that the fruit taken along the rope's path crosses
		// that mark.
		game.gameScore = 1990;
		Phone.tick(8);
		game.keyPressed(Phone.RIGHT);
		assertTrue(hero.moving);
		for (int i = 0; i < 40 && !hero.hooked; i++) {
			Phone.tick(1);
		}
		// Firing right after eight ticks hooks block 3 on level 1.
		assertEquals(3, game.board.activeBlock);
		for (int i = 0; i < 40 && hero.phase != GameModel.PHASE_AIMED; i++) {
			Phone.tick(1);
		}
		int dx = (hero.spider.x - hero.ropeEnd.x) / 300, dy = (hero.spider.y - hero.ropeEnd.y) / 300;
		// Once swinging, the spider is 40 px from the hook, give or take two pixels.
		assertEquals(40, Math.sqrt(dx * dx + dy * dy), 2);
		// fruit taken on the way lands the score on 2000, which adds a fifth life icon
		assertEquals(2000, game.gameScore);
		assertEquals(5, game.lives);
		assertTrue(Phone.lastClipIs("CLIP_FALL"));
		assertEquals(LIFE, pixel(96, 204));
		game.keyReleased(Phone.RIGHT);
		assertFalse(hero.hooked);
		assertFalse(hero.launched);
		game.lives = 6;
		// With six lives, the pixel at x 96 no longer shows an icon but the one at x 158 does, so
		// the icon layout depends on the count.
		assertTrue(pixel(96, 204) != LIFE && pixel(158, 204) == LIFE);
	}

	@Test
	public void fallingCostsALifeAndTheLastOrTheClockEndsTheGame() throws Exception {
		Phone.key(Phone.FIRE);
		// With no keys pressed, a fall happens within 200 frames and the game returns to the
		// prompt.
		assertTrue(Phone.tickIn(1, 200) < 200);
		assertEquals(2, game.gameState);
		assertEquals(3, game.lives);
		// After a lost life the prompt comes back with startTimer already at START_TICKS.
		assertEquals(MainDisplay.START_TICKS, game.startTimer);
		Phone.key(Phone.FIRE);
		// a score of 0 ends without the name box
		game.lives = 0;
		game.gameScore = 0;
		Phone.tickIn(1, 200);
		assertEquals(4, game.gameState);
		assertTrue(Phone.lastClipIs("CLIP_FAIL"));
		// FIRE on the game-over screen returns to the cover and resets the lives to INITIAL_LIVES.
		Phone.key(Phone.FIRE);
		assertEquals(8, game.gameState);
		assertEquals(MainDisplay.INITIAL_LIVES, game.lives);

		Phone.newGame();
		Phone.key(Phone.FIRE);
		// Moves the start time back by 180 s, so the next tick finds the clock used up.
		game.startMillis -= 180 * 1000;
		Phone.tick(1);
		assertEquals(4, game.gameState);
		Phone.key(Phone.FIRE);
	}

	/** Ends the game with the score on the last life; it is a top-five score, so the name box opens. */
	NameInputBox endWith(long score) throws Exception {
		Phone.key(Phone.FIRE);
		game.lives = 0;
		game.gameScore = score;
		Phone.tickIn(1, 200);
		// State 10 is reached only for a score that qualifies. A score of 0 goes to state 4
		// instead.
		assertEquals(10, game.gameState);
		Phone.waitFor(game.nameBox);
		assertSame(game.nameBox, Phone.current());
		return game.nameBox;
	}

	@Test
	public void aTopFiveScoreAsksForTheNameAndTheRankingBlinksTheNewRow() throws Exception {
		// 900000 goes above every stored score, so it takes rank 0.
		NameInputBox box = endWith(900000);
		long score = box.score;
		box.setString("Bo");
		box.commandAction(box.confirmCommand, box);
		Phone.waitFor(game);
		assertSame(game, Phone.current());
		assertEquals(7, game.gameState);
		// State 7 is the ranking screen, and highlightedRank marks the row just added.
		assertEquals(0, game.highlightedRank);
		assertEquals(score, game.scores[0]);
		assertEquals("Bo      ", new String(game.playerNames[0]));
		Phone.key(Phone.FIRE);
		assertEquals(8, game.gameState);

		Phone.newGame();
		box = endWith(800000);
		score = box.score;
		box.setString("Cy");
		// backCommand still stores the score, but with a name of eight spaces.
		box.commandAction(box.backCommand, box);
		assertEquals(7, game.gameState);
		assertEquals(1, game.highlightedRank);
		assertEquals(score, game.scores[1]);
		assertEquals("        ", new String(game.playerNames[1]));
		Phone.key(Phone.FIRE);
	}

	@Test
	public void inGameMenuResumesTheLevelOrReturnsToTheCover() {
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT);
		assertEquals(2, game.menuState);
		assertEquals("继续 设置 帮助 关于 排行榜 回主菜单", Phone.menu());
		Phone.key(Phone.SOFT);
		// SOFT on the first entry, 继续, closes the menu (menuState −1) and play resumes in state 1.
		assertEquals(-1, game.menuState);
		assertEquals(1, game.gameState);
		game.gameScore = 50;
		Phone.key(Phone.SOFT);
		Phone.key(Phone.UP);
		Phone.key(Phone.SOFT);
		assertEquals(8, game.gameState);
		// Going back to the cover also clears the score.
		assertEquals(0, game.gameScore);
	}
}
