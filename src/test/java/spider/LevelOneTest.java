/*
 * Plays a level by pressing and releasing keys on fixed ticks of the frame loop, which the test
 * drives itself, and then checks that the level is won.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelOneTest {

	/**
	 * Plays one level from its FIRE prompt with the frame loop ticked here. A plan lists key
	 * events: the tick, P(ress) or R(elease), and the game action (1 up, 2 left, 5 right).
	 */
	static void win(String plan) {
		Phone.key(Phone.FIRE);
		assertEquals(1, Phone.game.gameState);
		int tick = 0;
		for (String event : plan.split(" ")) {
			// In "20P5" the text before the last two characters is the tick (20), then comes P or
			// R, then the action.
			int at = Integer.parseInt(event.substring(0, event.length() - 2));
			// The loop is advanced by the gap since the previous event, so ticks are counted from
			// the FIRE press.
			Phone.tick(at - tick);
			tick = at;
			char action = event.charAt(event.length() - 1);
			// Any action other than 1 or 2 is taken as RIGHT.
			int code = action == '1' ? Phone.UP : action == '2' ? Phone.LEFT : Phone.RIGHT;
			if (event.charAt(event.length() - 2) == 'P') {
				Phone.game.keyPressed(code);
			} else {
				Phone.game.keyReleased(code);
			}
		}
		// Runs up to 300 more frames while the state is still 1. The state must then read 3.
		Phone.tickIn(1, 300);
		assertEquals(3, Phone.game.gameState);
	}

	@Test
	public void levelOneIsWonFromTheMainMenuWithTheKeysAlone() throws Exception {
		Phone.playFromCover();
		assertEquals(2, Phone.game.gameState);
		win(LevelsTest.WINS[0]);
		assertEquals(0, Phone.game.board.remaining);
		assertTrue(Phone.lastClipIs("CLIP_WIN"));
	}
}
