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
		"6P2 76R2 86P5 103R5 103P5 142R5 142P2 182R2 182P5 249R5 249P5 262R5",
		"20P5 47R5 55P1 85R1 85P2 118R2 118P5 152R5 152P5 208R5 208P5 273R5 274P2 287R2",
		"22P2 82R2 82P2 118R2 124P1 147R1 147P2 187R2 187P1 246R1 256P5 304R5 306P2 330R2 331P1 342R1",
		"6P2 76R2 79P2 101R2 101P5 136R5 146P2 165R2 165P2 218R2 219P2 225R2 225P2 234R2 234P2 247R2",
		"6P5 85R5 85P1 145R1 146P1 190R1 190P5 211R5 211P2 223R2",
		"24P2 92R2 92P2 145R2 145P2 163R2 163P1 169R1 170P1 204R1 204P2 245R2 251P2 278R2 278P5 302R5 304P1 326R1 326P1 359R1 369P2 386R2 386P1 398R1",
		"3P2 84R2 84P5 156R5 156P5 228R5 231P5 257R5 267P2 284R2 287P2 293R2 293P2 360R2 360P1 393R1 393P1 404R1",
		"5P2 27R2 28P5 64R5 67P1 105R1 113P1 134R1 134P1 170R1 172P2 232R2 234P2 261R2 261P1 272R1"
	};

	static int background() throws Exception {
		return Phone.rgb((Image) Phone.field(Phone.game, "backImage"), 0, 0);
	}

	@Test
	public void everyLevelIsWonInTurnWithItsGraphicsAndTheTenthWrapsToTheFirst() throws Exception {
		Phone.playFromCover();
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
