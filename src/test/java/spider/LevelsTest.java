package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelsTest {

	/** Per level, key events that win it, as LevelOneTest.win reads them. */
	static final String[] WINS = {
		"8P5 58R5 62P1 109R1 112P1 152R1 152P2 187R2 193P1 226R1 226P5 239R5",
		"0P1 23R1 29P5 55R5 68P1 101R1 105P5 135R5 139P5 164R5 164P2 187R2 195P2 234R2 240P2 295R2 297P5 308R5",
		"6P2 64R2 64P1 94R1 94P5 125R5 125P1 155R1 155P2 170R2",
		"8P5 52R5 65P2 85R2 85P1 116R1 122P2 191R2 201P2 260R2 260P5 299R5 299P1 314R1",
		"3P1 82R1 82P5 143R5 151P5 159R5 163P1 195R1 195P2 230R2 230P5 299R5 299P5 310R5",
		"6P2 56R2 56P5 66R5 72P5 96R5 102P5 137R5 147P1 182R1 186P2 274R2 274P2 286R2",
		"3P2 84R2 84P5 135R5 141P5 151R5 151P5 180R5 186P1 217R1 225P2 236R2",
		"8P2 64R2 65P2 103R2 106P2 120R2 121P1 155R1 155P2 196R2 202P2 256R2 264P5 321R5 321P1 334R1",
		"0P1 51R1 51P1 106R1 110P1 161R1 164P2 190R2 192P5 207R5 208P5 235R5 239P5 296R5 296P2 332R2 340P5 355R5 355P1 367R1",
		"5P2 27R2 29P5 60R5 66P2 139R2 140P2 164R2 164P5 221R5 227P2 268R2 268P5 300R5 301P5 312R5"
	};

	static int background() throws Exception {
		int[] pixel = new int[1];
		((Image) Phone.field(Phone.game, "backImage")).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void everyLevelIsWonInTurnWithItsGraphicsAndTheTenthWrapsToTheFirst() throws Exception {
		Phone.boot();
		Phone.stopLoop();
		Phone.newGame();
		int[] backs = { 0x1e5050, 0x1e5050, 0x1e5050, 0x283c5a, 0x283c5a, 0x283c5a, 0x462850, 0x462850, 0x462850, 0x462850 };
		for (int level = 0; level < 10; level++) {
			assertEquals(level, Phone.game.stage);
			assertEquals(backs[level], background());
			long score = Phone.game.gameScore;
			LevelOneTest.win(WINS[level]);
			assertEquals(score + 100 + 2 * Phone.game.timeLeft, Phone.game.gameScore);
			// no block has left the box its waypoints span
			for (int i = 0; i < 8; i++) {
				short[][] path = LevelData.blockPaths[level][i];
				for (int axis = 0; axis < 2; axis++) {
					int at = Phone.game.board.blockPos[i][axis];
					assertTrue(at >= Math.min(path[0][axis], Math.min(path[1][axis], path[2][axis]))
							&& at <= Math.max(path[0][axis], Math.max(path[1][axis], path[2][axis])));
				}
			}
			Phone.key(Phone.FIRE);
			assertEquals(2, Phone.game.gameState);
		}
		assertEquals(0, Phone.game.stage);
		assertEquals(0x1e5050, background());
	}
}
