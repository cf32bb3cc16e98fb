/*
 * Tests the cover's main menu: moving through it, and the ranking, settings, help and about
 * screens it opens. Every test starts from menuState 2. The tests share the one booted MIDlet and
 * its in-memory RMS, so values written by one test stay in place for the tests after it.
 */
package spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The main menu on the cover and the screens it opens. */
public class MenuTest {

	@Before
	public void openMenu() throws Exception {
		Phone.boot();
		// menuState −1 is the cover with no menu open, and SOFT opens the menu.
		if (Phone.game.menuState == -1) {
			Phone.key(Phone.SOFT);
		}
		assertEquals(2, Phone.game.menuState);
	}

	static void select(int index) {
		highlight(index);
		Phone.key(Phone.SOFT);
	}

	static void highlight(int index) {
		// The loop presses DOWN until the index matches, so an index the menu does not have never
		// ends the loop.
		while (Phone.game.menuIndex != index) {
			Phone.key(Phone.DOWN);
		}
	}

	@Test
	public void upAndDownWrapAtBothEnds() {
		assertEquals("开始 设置 帮助 关于 排行榜 退出游戏", Phone.menu());
		highlight(0);
		Phone.key(Phone.UP);
		assertEquals(5, Phone.game.menuIndex);
		Phone.key(Phone.DOWN);
		assertEquals(0, Phone.game.menuIndex);
	}

	@Test
	public void rankingShowsTheStoredTopFive() throws Exception {
		Phone.game.addScore(500, "Ann");
		// Clears the in-memory top score. Opening the ranking screen shows the stored 500 again,
		// which proves the screen reads back from RMS.
		Phone.game.scores[0] = 0;
		select(4);
		assertEquals(3, Phone.game.menuState);
		assertEquals(500, Phone.game.scores[0]);
		// Names come back padded with spaces to eight characters.
		assertEquals("Ann     ", new String(Phone.game.playerNames[0]));
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.game.menuState);
	}

	static byte[] storedSettings() throws Exception {
		// Opens the existing "setting" store without creating it and reads record 1.
		RecordStore store = RecordStore.openRecordStore("setting", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return record;
	}

	@Test
	public void settingsToggleAndAreStoredThenReadBack() throws Exception {
		// the first start wrote both on
		assertArrayEquals(new byte[] { 1, 1 }, storedSettings());
		select(1);
		assertEquals(4, Phone.game.menuState);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.UP);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		assertArrayEquals(new byte[] { 0, 0 }, Phone.game.settingValues);
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.game.menuState);
		assertArrayEquals(new byte[] { 0, 0 }, storedSettings());

		Phone.game.settingValues[0] = 1;
		select(1);
		// The 1 written to memory is replaced by the stored zeros, so the settings screen rereads
		// its values when it opens.
		assertArrayEquals(new byte[] { 0, 0 }, Phone.game.settingValues);
		Phone.key(Phone.FIRE);
	}

	@Test
	public void helpAndAboutReturnToTheGameScreen() throws Exception {
		for (int index = 2; index <= 3; index++) {
			select(index);
			HelpForm form = Phone.game.dialog;
			Phone.waitFor(form);
			assertSame(form, Phone.current());
			assertEquals(index == 2 ? "帮助" : "关于", form.getTitle());
			assertTrue(form.size() > 0);
			// Pressing the form's OK command must bring back the game canvas.
			form.commandAction(form.okCommand, form);
			Phone.waitFor(Phone.game);
			assertSame(Phone.game, Phone.current());
		}
	}
}
