/*
 * Boots the real MIDlet in MicroEmulator's headless runtime and gives the tests access to its
 * screens. Key helpers send a press followed by a release, and reflection reads private fields.
 * Once stopLoop has ended the game's own thread, tick and tickIn call updateGame directly, so
 * every test counts frames exactly. The midlet and game statics persist for the whole JVM, so
 * every test shares one game and its in-memory RMS.
 */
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
	/**
	 * The negative key codes are passed straight to keyPressed and keyReleased.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

	static MYMIDlet midlet;
	static MainDisplay game;

	static void boot() throws Exception {
		// Boots only once, since later calls return early and reuse the running MIDlet.
		if (midlet != null) {
			return;
		}
		// The screen is set to 176 × 208, the same size screen() paints. RMS is kept in memory,
		// and the MIDlet is loaded with the system class loader so the test classes and the game
		// see the same classes.
		Headless.main(new String[] { "--resizableDevice", "176", "208", "--rms", "memory",
				"--appclassloader", "system", "spider.MYMIDlet" });
		midlet = (MYMIDlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.controller;
		// Waits up to about five seconds, in 10 ms steps, for the game canvas to become current.
		waitFor(game);
		// the splash shows the cover first and starts its frame loop after
		for (int i = 0; i < 500 && game.gameThread == null; i++) {
			Thread.sleep(10);
		}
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
		// Accepts either a Class, for static fields, or an instance, and looks only at fields the
		// class itself declares.
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The clip the Sound stand-in was last given, and whether it is SoundPlayer's clip of that name. */
	static boolean lastClipIs(String clip) throws Exception {
		Object sound = field(field(game, "effects"), "sound");
		// Compares by identity, so the check passes only if the stub kept the very same array as
		// SoundPlayer's field.
		return field(sound, "data") == field(SoundPlayer.class, clip);
	}

	/** Boots if need be and takes the frame loop over, then starts a new game from the cover. */
	static void playFromCover() throws Exception {
		boot();
		stopLoop();
		newGame();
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

	/** The game screen as it paints now. */
	static Image screen() {
		Image screen = Image.createImage(176, 208);
		game.paint(screen.getGraphics());
		return screen;
	}

	static int rgb(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte, so colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** The menu entries the screen shows now. */
	static String menu() {
		// Paints a frame first, so currentMenu is read as the screen would show it.
		screen();
		return String.join(" ", game.currentMenu);
	}

	static void key(int code) {
		game.keyPressed(code);
		game.keyReleased(code);
	}

	/** Takes the frame loop over from its thread, so each updateGame is one tick of the test's. */
	static void stopLoop() throws InterruptedException {
		game.stopThread();
		// Gives the loop thread 100 ms to end before the test starts calling updateGame itself.
		Thread.sleep(100);
	}

	/** Ticks while the game is in the state, at most the given frames; returns the frames taken. */
	static int tickIn(int state, int frames) {
		int taken = 0;
		// Stops as soon as the state changes, so the returned count is at most frames.
		while (taken < frames && game.gameState == state) {
			tick(1);
			taken++;
		}
		return taken;
	}

	static void tick(int frames) {
		for (int i = 0; i < frames; i++) {
			game.updateGame();
		}
	}
}
