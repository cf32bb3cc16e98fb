package spider;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real MIDlet in MicroEmulator's headless runtime, once per test JVM, and drives its
 * screens with the phone's key codes.
 */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

	static MYMIDlet midlet;
	static MainDisplay game;

	static void boot() throws Exception {
		if (midlet != null) {
			return;
		}
		Headless.main(new String[] { "--resizableDevice", "176", "208", "--rms", "memory",
				"--appclassloader", "system", "spider.MYMIDlet" });
		midlet = (MYMIDlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.controller;
		waitFor(game);
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static void waitFor(Displayable screen) throws InterruptedException {
		for (int i = 0; i < 500 && current() != screen; i++) {
			Thread.sleep(10);
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The clip the Sound stand-in was last given, and whether it is SoundPlayer's clip of that name. */
	static boolean lastClipIs(String clip) throws Exception {
		Object sound = field(field(game, "effects"), "sound");
		return field(sound, "data") == field(SoundPlayer.class, clip);
	}

	/** From the cover: 开始 in the main menu, which leaves the new level waiting for FIRE. */
	static void newGame() {
		if (game.menuState == -1) {
			key(SOFT);
		}
		while (game.menuIndex != 0) {
			key(UP);
		}
		key(SOFT);
	}

	/** The menu entries the screen shows now. */
	static String menu() {
		game.paint(Image.createImage(176, 208).getGraphics());
		return String.join(" ", game.currentMenu);
	}

	static void key(int code) {
		game.keyPressed(code);
		game.keyReleased(code);
	}

	/** Takes the frame loop over from its thread, so each updateGame is one tick of the test's. */
	static void stopLoop() throws InterruptedException {
		game.stopThread();
		Thread.sleep(100);
	}

	static void tick(int frames) {
		for (int i = 0; i < frames; i++) {
			game.updateGame();
		}
	}
}
