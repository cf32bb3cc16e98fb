/*
 * Checks that choosing the main menu's last entry from the cover stops the frame loop and ends the
 * MIDlet.
 */
package spider;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.boot();
		// SOFT opens the menu. UP wraps the highlight from the first entry to 退出游戏, and SOFT
		// chooses it.
		Phone.key(Phone.SOFT);
		Phone.key(Phone.UP);
		Phone.key(Phone.SOFT);
		assertNull(Phone.game.gameThread);
		// the emulator hands over to its launcher once a MIDlet has ended
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
