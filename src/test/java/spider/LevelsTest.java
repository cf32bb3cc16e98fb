/*
 * Wins all ten levels in order from one new game with the key plans held here. After each level it
 * checks the background colour, the score bonus and that every block stayed inside its waypoints.
 * It then checks that the game returns to level 0.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelsTest {

	/** Per level, key events that win it, as LevelOneTest.win reads them. */
	static final String[] WINS = {
		"20P5 53R5 55P1 84R1 84P1 138R1 141P2 169R2 169P1 221R1 225P2 248R2 248P1 266R1 266P1 278R1",
		"0P1 35R1 48P2 88R2 90P5 119R5 123P2 154R2 154P1 187R1 193P2 248R2 254P5 292R5 302P2 318R2 320P2 332R2",
		"16P5 120R5 121P5 159R5 163P5 199R5 199P2 205R2",
		"20P5 47R5 55P1 85R1 85P2 118R2 118P5 152R5 152P5 208R5 208P5 273R5 274P2 287R2",
		"3P5 53R5 55P1 91R1 94P2 162R2 162P1 167R1",
		"6P1 60R1 66P5 132R5 132P5 194R5 194P1 197R1",
		"13P2 59R2 59P1 131R1 131P5 134R5",
		"24P2 92R2 92P2 145R2 145P2 163R2 163P1 169R1 170P1 204R1 204P2 245R2 251P2 278R2 278P5 302R5 304P1 326R1 326P1 359R1 369P2 386R2 386P1 398R1",
		"3P2 67R2 67P5 139R5 143P5 177R5 183P5 203R5 203P2 267R2 267P1 270R1",
		"6P2 68R2 71P5 127R5 127P2 145R2 155P5 177R5 187P5 219R5 222P5 246R5 246P5 249R5"
	};

	/**
	 * Reads the top-left pixel of the private backImage field by reflection.
	 */
	static int background() throws Exception {
		return Phone.rgb((Image) Phone.field(Phone.game, "backImage"), 0, 0);
	}

	@Test
	public void everyLevelIsWonInTurnWithItsGraphicsAndTheTenthWrapsToTheFirst() throws Exception {
		Phone.playFromCover();
		// Levels 1–3 share one background, levels 4–6 another, and levels 7–10 a third.
		int[] backs = { 0x1e5050, 0x1e5050, 0x1e5050, 0x283c5a, 0x283c5a, 0x283c5a, 0x462850, 0x462850, 0x462850, 0x462850 };
		for (int level = 0; level < 10; level++) {
			assertEquals(level, Phone.game.stage);
			assertEquals(backs[level], background());
			long score = Phone.game.gameScore;
			LevelOneTest.win(WINS[level]);
			// A won level adds 100 points plus 2 points for each unit of time left.
			assertEquals(score + 100 + 2 * Phone.game.timeLeft, Phone.game.gameScore);
			// no block has left the box its waypoints span
			for (int i = 0; i < 8; i++) {
				short[][] path = LevelData.blockPaths[level][i];
				for (int axis = 0; axis < 2; axis++) {
					int at = Phone.game.board.blockPos[i][axis];
					// On each axis, a block's position must lie between the smallest and largest
					// of its three waypoint values.
					assertTrue(at >= Math.min(path[0][axis], Math.min(path[1][axis], path[2][axis]))
							&& at <= Math.max(path[0][axis], Math.max(path[1][axis], path[2][axis])));
				}
			}
			// FIRE after a win leads to the next level's prompt, which is state 2.
			Phone.key(Phone.FIRE);
			assertEquals(2, Phone.game.gameState);
		}
		assertEquals(0, Phone.game.stage);
		assertEquals(0x1e5050, background());
	}
}
