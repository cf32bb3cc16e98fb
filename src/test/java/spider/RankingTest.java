/*
 * Adds scores through MainDisplay and then reads them back from the SpiderTop5 store, checking
 * their order, how names are cut or padded, and the cut-off for entering the top five.
 */
package spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The top five in RMS store SpiderTop5, through the game screen's own methods. */
public class RankingTest {

	@Test
	public void scoresGoInRankOrderWithNamesCutOrPaddedAndReadBackAsWritten() throws Exception {
		Phone.boot();
		MainDisplay game = Phone.game;
		// A score of 0 never qualifies, and 1 does while the table still has room.
		assertFalse(game.qualifiesForRanking(0));
		assertTrue(game.qualifiesForRanking(1));

		game.addScore(300, "Ann");
		game.addScore(500, "Bob");
		game.addScore(100, "李");
		game.addScore(400, "Christopher");
		// 400 fits between 500 and 300, so it is inserted at rank 1.
		assertEquals(1, game.highlightedRank);
		game.addScore(200, "Di");

		long[] scores = { 500, 400, 300, 200, 100 };
		// Names are cut to eight characters ("Christopher" becomes "Christop") or padded with
		// spaces, including the single 李.
		String[] names = { "Bob     ", "Christop", "Ann     ", "Di      ", "李       " };
		game.scores = new long[10];
		game.playerNames = new char[10][8];
		// With the in-memory arrays emptied, this call still finds 50 below the fifth score of
		// 100, and the loop below sees the stored table. qualifiesForRanking therefore reloads the
		// store.
		assertFalse(game.qualifiesForRanking(50));
		for (int i = 0; i < 5; i++) {
			assertEquals(scores[i], game.scores[i]);
			assertEquals(names[i], new String(game.playerNames[i]));
		}
		assertTrue(game.qualifiesForRanking(150));

		game.addScore(50, "Ed");
		// A score that does not qualify sets highlightedRank to −1 and leaves the table as it was.
		assertEquals(-1, game.highlightedRank);
		assertArrayEquals(scores, java.util.Arrays.copyOf(game.scores, 5));
	}
}
