/*
 * Checks that after the splash the game canvas is current and midlet.canvas has no running thread.
 * It then checks that a pause followed by a resume keeps the same screen and starts no thread
 * there.
 */
package spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashHandsOverToTheCoverAndAResumeKeepsIt() throws Exception {
		Phone.boot();
		assertSame(Phone.game, Phone.current());
		assertNull(Phone.midlet.canvas.gameThread);
		assertEquals(8, Phone.game.gameState);

		Phone.midlet.pauseApp();
		Phone.midlet.startApp();
		assertSame(Phone.game, Phone.current());
		assertNull(Phone.midlet.canvas.gameThread);
	}
}
