/*
 * Abstract full-screen game canvas that supplies a shared menu layer. It draws and drives the main
 * and in-game menus, a settings box and a top-five ranking, and runs the frame loop that
 * subclasses fill through updateGame and paint. handleKey moves menuState between idle, menu,
 * settings and ranking, and changes gameState and savedState when a game is paused, resumed or
 * restarted. Settings live in the "setting" record store as two bytes. Scores live in the store
 * named by recordStoreName as ten 48-byte records, read back into scores and playerNames before
 * use. start must run before the menu opens dialogs or exits, because it sets midlet.
 */
package spider;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

abstract class MenuCanvas extends FullCanvas implements Runnable {

	/**
	 * 提供了菜单设置，排行榜等功能 定义了一系统菜单 设置 ，显示，处理函数
	 */
	public static final short STATE_IDLE = 0;

	/**
	 * While gameState holds this value, the soft key that opens the menu is ignored in handleKey.
	 */
	public static final short STATE_LOCKED = 7;

	/**
	 * Menu, settings and ranking layout use these fixed sizes rather than the canvas size.
	 */
	public static final int SCREEN_WIDTH = 176;

	public static final int SCREEN_HEIGHT = 208;
	
	/**
	 * Key constants equal the game action values returned by getGameAction: UP 1, LEFT 2, RIGHT 5,
	 * DOWN 6, FIRE 8.
	 */
	public static final short KEY_FIRE = 8;

	public static final short KEY_LEFT = 2;

	public static final short KEY_RIGHT = 5;

	public static final short KEY_UP = 1;

	public static final short KEY_DOWN = 6;

	/**
	 * Number of ranking rows shown; the store and the arrays hold twice this many entries.
	 */
	public static final short SCORE_COUNT = 5;
	// 字体
	public int fontFace = Font.FACE_SYSTEM;

	public int fontStyle = Font.STYLE_PLAIN;

	public int fontSize = Font.SIZE_SMALL;

	public Font font = Font.getFont(fontFace, fontStyle, fontSize);

	public int fontHeight = font.getHeight();

	public static final short STATE_SETTINGS = 0x0004;

	public static final short STATE_RANKING = 0x0003;

	/**
	 * Menu navigation wraps over indices 0 to MENU_LAST_INDEX - 1, that is six items.
	 */
	public static final short MENU_LAST_INDEX = 6;

	public static final short STATE_MAIN_MENU = 0x0008;

	public static final short STATE_GAME_OVER = 0x0009;

	/**
	 * Written into settingValues as the default, where 1 selects the second entry of soundOptions.
	 */
	public static final short VALUE_ON = 0x0001;

	public static final short VALUE_OFF = 0x0002;

	public static final short SETTING_ON_FLAG = 0x0001;

	/**
	 * Half of this, two, is the length of settingValues and of the stored settings record.
	 */
	public static final short SETTING_COUNT = 0x0004;

	public static final short RANKING_SIZE = 0x0003;
    public static final short STATE_PAUSED = 0x000A;
	/**
	 * Width of one CJK glyph, used as the unit for the ranking box width and for row offsets.
	 */
	public int charWidth = font.charWidth('确');

	/**
	 * Highlighted row in currentMenu; handleKey acts on it when fire is pressed.
	 */
	public int menuIndex = 0;

	public boolean initialized = false;

	public short gameState;

	public boolean visible = true;

	public short stage;

	public HelpForm dialog; // 帮助窗口

	public NameInputBox nameBox;

	public String[] currentMenu;

	/**
	 * -1 or STATE_IDLE means no menu is shown; STATE_MENU, STATE_SETTINGS or STATE_RANKING select
	 * what paintMenu draws and how handleKey reacts.
	 */
	public short menuState;

	/**
	 * Any nonzero value freezes up and down movement in the menu.
	 */
	public short inputLocked;

	/**
	 * Shared by every instance; set in start and used to switch screens and to exit.
	 */
	protected static MYMIDlet midlet;

	protected long fpsWindowStart;

	protected boolean painting;

	/**
	 * Target frame time in milliseconds: 20 for 50 frames per second.
	 */
	protected int frameDelay = 1000 / 50;

	protected long frameCount;

	protected long fps;

	protected Timer timer;

	/**
	 * Screen shown again by resumeCanvas; start sets it to this canvas when no other screen is
	 * given.
	 */
	protected static Displayable returnScreen = null;

	/**
	 * gameState from before the in-game menu opened, restored by the first menu item.
	 */
	public short savedState;

	public static final short STATE_MENU = 2;

	public short settingIndex = 0;

	protected boolean loaded;
	/**
	 * The run loop continues only while this equals the running thread, so replacing or clearing
	 * it ends the loop after the current frame.
	 */
	protected volatile Thread gameThread = null;
	public short lives;
	/**
	 * Index 0 is sound and index 1 vibration, each 0 or 1 as an index into soundOptions.
	 */
	public byte settingValues[];

	/**
	 * Row 0 is the main menu and row 2 the in-game menu, each with six items; paintMenu picks
	 * between them by gameState.
	 */
	public String menuItems[][] = { { "开始", "设置", "帮助", "关于", "排行榜", "退出游戏" },
			{ "返回", }, { "继续", "设置", "帮助", "关于", "排行榜", "回主菜单" },
			{ "确认", "返回", }

	};

	public static final short MAX_LEVEL = 10;

	public String[] soundOptions = { "关", "开" }; // 设置选项

	public long gameScore;

	/**
	 * Ranking row to blink after a new entry; -1 means none and -6 marks a record store failure.
	 */
	public short highlightedRank; // 高亮度

	// 排行榜
	public long[] scores = new long[SCORE_COUNT * 2];

	/**
	 * Eight characters per entry, parallel to scores; up to ten entries are loaded and stored, and
	 * five are shown.
	 */
	public char[][] playerNames = new char[SCORE_COUNT * 2][8];

	public String recordStoreName = "SpiderTop5";


	/**
	 * Advances once per ranking paint while the highlighted row is tested, driving its blink.
	 */
	public long animCounter = 0;

	
	
	public abstract void loadResources() throws IOException;

	// ///////////////////////////////////////////////////////////////
	// 构造函数 //
	// ///////////////////////////////////////////////////////////////
	public MenuCanvas() {

		super();
		menuIndex = 0;
		loaded = false;
		scores = new long[SCORE_COUNT * 2];
		savedState = STATE_IDLE;
		inputLocked = 0;
		menuState = -1;
		settingIndex = 0;
		currentMenu = menuItems[0];
		playerNames = new char[SCORE_COUNT * 2][8];
		settingValues = new byte[SETTING_COUNT / 2];
		midlet = null;
		returnScreen = null;
		fpsWindowStart = 0L;
		// Loads the stored sound and vibration flags, or writes both as on when the store has no
		// record yet, so settingValues is filled before the first paint.
		saveSettings(false);
		System.out.println(this.getWidth() + " " + this.getHeight());
	}

	// ########################################################################
	// //////ShowMenu//////////
	public void paintMenu(Graphics g) {

		// The box width fits four glyphs plus 8 pixels; with 12-pixel glyphs, wid is 4 * 12 + 8 =
		// 56.
		String str = "回主菜单";
		Font InputFont = Font.getFont(fontFace, fontStyle, fontSize);
		// 添加8个像素的空白
		int wid = InputFont.charWidth('返') * str.length() + 8;
		int hei = InputFont.getHeight() + 2; // 1个像素的空白

		// Ranking and settings draw their own boxes; for the plain menu this switch only chooses
		// the item list.
		switch (menuState) {

		case STATE_RANKING: {

			paintRanking(g);
			break;
		}
		case STATE_MENU: {

			if (gameState == STATE_MAIN_MENU) {
				currentMenu = menuItems[0];
			} else {
				currentMenu = menuItems[2];
			}
			break;
		}
		case STATE_SETTINGS: {

			paintSettings(g);
			break;
		}
		}
		if ((menuState != STATE_RANKING) && (menuState != STATE_SETTINGS)) {
			int menuX = 5;
			// The box is bottom-aligned: six items at hei 14 put menuY at 208 - 84 - 8 = 116.
			int menuY = SCREEN_HEIGHT - (currentMenu.length * hei) - 8;
			// 选项框
			g.setColor(172, 187, 213);
			g.drawRect(menuX - 1, menuY - 2, wid + 1, currentMenu.length * hei
					+ 3);
			g.setColor(227, 238, 255);
			g.fillRect(menuX, menuY - 1, wid, currentMenu.length * hei + 2);
			// 着色
			g.setColor(172, 187, 213);
			// Highlight bar behind the row at menuIndex.
			g.fillRect(menuX + 1, menuY + menuIndex * hei, wid - 2, hei);
			g.setColor(64, 64, 64);
			// 绘制字符串
			g.setFont(InputFont);
			for (int i = 0; i < currentMenu.length; i++) {
				// Each item is centred on the box, and each row steps down by hei.
				g.drawString(currentMenu[i], menuX + (wid + 2) / 2, menuY + i
						* hei, g.HCENTER | g.TOP);
			}
		}
	}

	/**
	 * Draws a centred box with a title and two rows, sound and vibration, and highlights the row
	 * at settingIndex. A settingValues entry outside 0..1 would throw on soundOptions, and the
	 * catch then ends drawing early.
	 */
	public void paintSettings(Graphics LocalGraphics) {

		int tx = 0;
		int ty = 0;
		try {
			Font fontTitle = font;
			Font font = this.font;
			int wid = fontTitle.charWidth('返')
					* ("声音:  关".length()) + 10;
			// Height leaves room for the title, two rows and padding.
			int hei = fontTitle.getHeight() + font.getHeight() * 2 + 10;
			ty = (SCREEN_HEIGHT - hei) / 2;
			tx = (SCREEN_WIDTH - wid) / 2;
			LocalGraphics.setColor(172, 187, 213);
			LocalGraphics.drawRect(tx - 1, ty - 2, wid + 1, hei + 2 + 1);
			LocalGraphics.setColor(227, 238, 255);
			LocalGraphics.fillRect(tx, ty - 1, wid, hei + 2);
			LocalGraphics.setColor(64, 64, 64);
			LocalGraphics.setFont(fontTitle);
			LocalGraphics.drawString("游戏设置", tx + (wid + 2) / 2, ty + 2,
					LocalGraphics.HCENTER | LocalGraphics.TOP);
			LocalGraphics.setColor(172, 187, 213);

			if (settingIndex == 0) {
				LocalGraphics.fillRect(tx + 1, ty + fontTitle.getHeight() + 6,
						wid - 2, font.getHeight());
			} else {
				LocalGraphics.fillRect(tx + 1, ty + fontTitle.getHeight()
						+ 6 + font.getHeight(), wid - 2, font.getHeight());
			}
			LocalGraphics.setColor(64, 64, 64);
			LocalGraphics.setFont(font);
			LocalGraphics.drawString("声音:  " + soundOptions[settingValues[0]],
					tx + (wid + 2) / 2, ty + 6 + fontTitle.getHeight(),
					LocalGraphics.HCENTER | LocalGraphics.TOP);
			// Placed one title height lower, which equals one row height because both fonts are
			// this.font.
			LocalGraphics.drawString("震动:  " + soundOptions[settingValues[1]],
					tx + (wid + 2) / 2, ty + 6 + fontTitle.getHeight() * 2,
					LocalGraphics.HCENTER | LocalGraphics.TOP);
		} catch (Exception e) {
		}

	}

	// ////Show Ranking////
	public void paintRanking(Graphics g) {

		// Draws the first five entries of scores and playerNames as loaded by addScore or
		// qualifiesForRanking; it reads no storage itself.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(227, 238, 255);
		// The box is six glyphs plus four spaces wide, centred horizontally, and runs from y 48
		// for 128 pixels.
		g.fillRect((SCREEN_WIDTH - (charWidth * 6 + font.charWidth(' ') * 4)) / 2,
				48, charWidth * 6 + font.charWidth(' ') * 4, 128);
		g.setColor(172, 187, 213);
		g.drawRect((SCREEN_WIDTH - (charWidth * 6 + font.charWidth(' ') * 4)) / 2,
				48, charWidth * 6 + font.charWidth(' ') * 4, 128);
		g.setColor(64, 64, 64);
		g.setFont(font);
		g.drawString("排行榜", SCREEN_WIDTH / 2, 48 + 1, Graphics.HCENTER
				| Graphics.TOP);
		g.drawString("名次  分数  名字", SCREEN_WIDTH / 2, 48 + charWidth,
				Graphics.HCENTER | Graphics.TOP);
		// The highlighted row is drawn only when animCounter % 5 is 4, one paint in five, so it
		// blinks. Because of the short-circuit ||, the counter increments only while that row is
		// tested.
		for (int i = 0; i < SCORE_COUNT; i++) {

			// the highlighted entry blinks
			if ((highlightedRank != i) || ((animCounter++ % 5) >= 4)) {

				// Rank is drawn at x 38, the score right-aligned at x 95 and the first six name
				// characters at x 110; rows are 16 pixels apart.
				g.drawString(String.valueOf(i + 1), 38, 48 + charWidth * 2 + i
						* 16, Graphics.LEFT | Graphics.TOP);
				g.drawString(String.valueOf(scores[i]), 95, 48 + charWidth * 2
						+ i * 16, Graphics.RIGHT | Graphics.TOP);
				g.drawString(String.valueOf(playerNames[i][0] + ""
						+ playerNames[i][1] + "" + playerNames[i][2] + ""
						+ playerNames[i][3] + "" + playerNames[i][4] + ""
						+ playerNames[i][5]), 110, 48 + charWidth * 2 + i * 16,
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Maps the raw key to a game action, then acts according to menuState; key code 255 and the -6
	 * soft key both count as fire.
	 */
	public void handleKey(int keyCode) {

		int keyResult;
		if ((keyCode == 255) || (keyCode == (-6))) {
			keyResult = KEY_FIRE;
		} else {
			keyResult = this.getGameAction(keyCode);
		}
		// Key code -8 is dropped before any state changes.
		if (keyCode == (-8)) {
			return;
		}
		switch (menuState) {

		case STATE_IDLE:
		case (-1): {

			// The -6 soft key opens the menu unless gameState is STATE_LOCKED; during play the
			// current gameState is kept in savedState so the first item can return to it.
			if ((keyCode == (-6)) && (gameState != STATE_LOCKED)) {

				if (gameState != STATE_MAIN_MENU) {
					savedState = gameState;
					gameState = STATE_MENU;
				}
				menuState = STATE_MENU;
			}
			break;
		}
		case STATE_MENU: {

			switch (keyResult) {

			case KEY_UP:
			case '2': {

				// Up wraps from 0 to 5, and down wraps from 5 to 0.
				if (inputLocked == 0) {
					if ((menuIndex - 1) >= 0)
						menuIndex--;
					else
						menuIndex = MENU_LAST_INDEX - 1;
				}
				break;
			}
			case KEY_DOWN:
			case '8': {

				if (inputLocked == 0) {
					if ((menuIndex + 1) < MENU_LAST_INDEX)
						menuIndex++;
					else
						menuIndex = 0;
				}
				break;
			}
			case KEY_FIRE:
			case '5': {

				switch (menuIndex) {
				case 0: {
					// Item 0 resumes a paused game from savedState; on the main menu it instead
					// resets score, lives and stage and starts a new game.
					if (gameState != STATE_MAIN_MENU) {

						gameState = savedState;
					} else {
						gameScore = 0L;

						lives = MainDisplay.INITIAL_LIVES;
						stage = 0;
						gameState = STATE_IDLE;
						startGame(true);
					}
					System.out.println("menu goon GameStatue= " + gameState);
					// -1 closes the menu.
					menuState = -1;
					break;
				}
				case 1: {

					// Reloads settingValues from the store before the settings box shows them.
					saveSettings(false);
					menuState = STATE_SETTINGS;
					if (gameState != STATE_MAIN_MENU) {
						gameState = STATE_MENU;
					}
					System.out.println("command Pause");
					break;
				}
				case 2: {

					// A new form replaces any earlier one, receives this canvas and the midlet,
					// and becomes the current screen.
					dialog = null;

					dialog = new HelpForm("帮助", true);
					dialog.canvas = this;
					dialog.midlet = midlet;
					Display.getDisplay(midlet).setCurrent(dialog);
					break;
				}
				case 3: {

					dialog = null;
					dialog = new HelpForm("关于", false);
					dialog.canvas = this;
					dialog.midlet = midlet;
					Display.getDisplay(midlet).setCurrent(dialog);
					break;
				}
				case 4: {
					// Passing score 0 reloads the table into scores and playerNames, since an
					// entry is inserted only when a stored score is below 0; the ranking is then
					// shown.
					addScore(0, "");
					menuState = STATE_RANKING;
					break;
				}
				case 5: {

					// On the main menu the last item exits: the loop is stopped and resources are
					// released before the MIDlet is destroyed. During a game it returns to the
					// main menu with score and stage cleared.
					if (gameState == STATE_MAIN_MENU) {
						stopThread();
						releaseResources();
						midlet.notifyDestroyed();
					} else {
						// 回主菜单
						gameScore = 0L;
						stage = 0;
						menuState = -1;
						menuIndex = 0;
						gameState = STATE_MAIN_MENU;
					}
				}
				default:
					break;
				}
				break;
			}
			}
			break;
		}
		case STATE_SETTINGS: {

			System.out.println("Setting");
			switch (keyResult) {

			case KEY_DOWN:
			case '8': {

				// There are only two rows, so up and down just move between index 0 and index 1.
				if (settingIndex == 0) {
					settingIndex = 1;
				}
				break;
			}
			case KEY_UP:
			case '2': {

				if (settingIndex == 1) {
					settingIndex = 0;
				}
				break;
			}
			case KEY_FIRE:
			case '5': {

				// Fire writes settingValues to the store and returns to the menu.
				saveSettings(true);
				menuState = STATE_MENU;
				break;
			}
			case KEY_RIGHT:
			case KEY_LEFT: {

				// Left and right both toggle the selected flag between 0 and 1.
				if (settingValues[settingIndex] == 0) {
					settingValues[settingIndex] = 1;
				} else {
					settingValues[settingIndex] = 0;
				}
				break;
			}
			}
			break;
		}
		case STATE_RANKING: {

			if (keyResult == KEY_FIRE) {
				menuState = STATE_MENU;
			}
			break;
		}
		}
		return;
	}

	public abstract void releaseResources();

	/**
	 * Keeps settingValues matched with the single record of the "setting" store. With save true,
	 * or when the store has no record yet, the store is deleted and recreated with the current
	 * values, both first set to VALUE_ON when it was empty. Otherwise record 1 is read into
	 * settingValues.
	 */
	public void saveSettings(boolean save) {

		RecordStore setting = null;
		try {
			setting = RecordStore.openRecordStore("setting", true);
			// getNextRecordID() - 1 is 0 for a freshly created store, which selects the defaults.
			int count = setting.getNextRecordID() - 1;
			if (save || (count == 0)) {

				// The store must be closed before deleteRecordStore can remove it.
				setting.closeRecordStore();
				RecordStore.deleteRecordStore("setting");
				setting = RecordStore.openRecordStore("setting", true);
				if (count == 0) {

					settingValues[0] = VALUE_ON;
					settingValues[1] = VALUE_ON;
				}
				setting.addRecord(settingValues, 0, SETTING_COUNT / 2);
				setting.closeRecordStore();
			} else {

				setting.getRecord(1, settingValues, 0);
				setting.closeRecordStore();
			}
		} catch (Exception ex) {

			System.out.println(ex.toString());
			closeAfterFailure(setting);
		}
	}

	/**
	 * A failed read or write leaves the store open; closed, it can be deleted and rewritten.
	 */
	static void closeAfterFailure(RecordStore store) {
		try {
			if (store != null) store.closeRecordStore();
		} catch (Exception notOpen) {
		}
	}

	/**
	 * Loads up to ten stored entries into scores and playerNames. Returns true when newScore is
	 * higher than any of the first five, and false when none is lower or the store fails.
	 */
	public boolean qualifiesForRanking(long newScore) {

		int count = 0;
		int i = 0;
		RecordStore rms;
		rms = null;
		try {
			rms = RecordStore.openRecordStore(recordStoreName, true);
			// Each record is 48 bytes: the score as 16 nibbles, low nibble first, then eight
			// characters of four nibbles each. For example, a score of 300 (0x12C) is stored as
			// bytes 12, 2 and 1 followed by zeros.
			byte[] buffer = new byte[3 * 16];
			count = rms.getNextRecordID() - 1;
			for (i = 0; i < SCORE_COUNT * 2; i++) {
				scores[i] = 0L;
			}
			highlightedRank = -1;

			// Record IDs start at 1, so entry i is record i + 1.
			for (i = 0; (i < count) && (i < SCORE_COUNT * 2); i++) {

				int offset = 0;
				int o;
				rms.getRecord(i + 1, buffer, 0);

				for (o = 0; o < 4 * 4; o++) {
					scores[i] |= ((long) buffer[o]) << (o * 4);
				}

				for (offset = 0; offset < 8 * 4; offset += 4) {

					// Each character is rebuilt from four nibble bytes shifted by 0, 4, 8 and 12
					// bits.
					playerNames[i][offset / 4] = 0;
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset]);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 1] << 4);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 2] << 8);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 3] << 12);
				}
			}
			rms.closeRecordStore();
			// When no top score was stored, blank names and scores are seeded; scores[0] stays 0,
			// so any positive newScore qualifies.
			if (scores[0] == 0) {

				scores[0] = 0L;
				scores[1] = 0L;
				scores[2] = 0L;
				scores[3] = 0L;
				scores[4] = 10L;

				for (i = 0; i < SCORE_COUNT * 2; i++) {

					playerNames[i][0] = ' ';
					playerNames[i][1] = ' ';
					playerNames[i][2] = ' ';
					playerNames[i][3] = 0;
				}
			}
			for (i = 0; i < SCORE_COUNT; i++) {

				System.out.println("Tops " + scores[i]);
				if (scores[i] < newScore) {
					return true;
				}
			}

		} catch (Exception e) {
			// -6 in highlightedRank marks the failure, and the method then returns false.
			highlightedRank = -6;
			System.out.println("Rms Err ");
			closeAfterFailure(rms);
		}
		return false;
	}

	/**
	 * Switches back to returnScreen, restarts its loop and releases this canvas's resources;
	 * returnScreen must be a MenuCanvas or the cast throws.
	 */
	public void resumeCanvas() {

		Display.getDisplay(midlet).setCurrent(returnScreen);
		((MenuCanvas) returnScreen).startThread();
		this.releaseResources();
	}

	/**
	 * Overlays total heap size and the last measured frame rate along the top edge.
	 */
	public void drawDebugInfo(Graphics g, boolean drawMemory, boolean drawFPS) {

		g.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
		if (drawMemory) {
			g.drawString("TotalM: " + String.valueOf(Runtime.getRuntime().totalMemory()),
					25, 0, Graphics.TOP | Graphics.LEFT);
		}
		if (drawFPS) {
			g.drawString("FPS : " + String.valueOf(fps), 100, 0, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Loads the table as qualifiesForRanking does, then inserts newScore before the first of the
	 * top five entries it beats. Later entries shift down one place and the tenth is dropped, and
	 * the name is cut or padded with spaces to eight characters. highlightedRank is set, and the
	 * store is deleted and rewritten with all ten records in order.
	 */
	public void addScore(long newScore, String name) {

		int count = 0;
		int i = 0;
		RecordStore rms;
		rms = null;
		try {
			rms = RecordStore.openRecordStore(recordStoreName, true);
			byte[] buffer = new byte[3 * 16];
			int offset = 0;
			count = rms.getNextRecordID() - 1;
			for (i = 0; i < SCORE_COUNT * 2; i++) {
				scores[i] = 0L;
			}
			highlightedRank = -1;

			for (i = 0; (i < count) && (i < SCORE_COUNT * 2); i++) {

				int j;
				rms.getRecord(i + 1, buffer, 0);

				for (j = 0; j < 4 * 4; j++) {
					scores[i] |= ((long) buffer[j]) << (j * 4);
				}

				for (offset = 0; offset < 8 * 4; offset += 4) {

					playerNames[i][offset / 4] = 0;
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset]);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 1] << 4);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 2] << 8);
					playerNames[i][offset / 4] |= (char) (buffer[(4 * 4)
							+ offset + 3] << 12);
				}
			}
			// With no positive top score, the table is reset to zeros and space-filled names.
			if (scores[0] <= 0) {

				scores[0] = 0L;
				scores[1] = 0L;
				scores[2] = 0L;
				scores[3] = 0L;
				scores[4] = 0L;

				for (i = 0; i < SCORE_COUNT * 2; i++) {

					playerNames[i][0] = ' ';
					playerNames[i][1] = ' ';
					playerNames[i][2] = ' ';
					playerNames[i][3] = ' ';
					playerNames[i][4] = ' ';
					playerNames[i][5] = ' ';
					playerNames[i][6] = ' ';
					playerNames[i][7] = ' ';
				}
			}
			System.out.println("Top5:" + scores[0]);

			for (i = 0; i < SCORE_COUNT; i++) {

				if (scores[i] < newScore) {
					// Closed first so the store can be deleted; every record is then added again
					// from index 0.
					rms.closeRecordStore();
					System.out.println("cat");
					rms.deleteRecordStore(recordStoreName);
					rms = RecordStore.openRecordStore(recordStoreName, true);

					// For example, inserting at i = 1 moves entries 1..8 to 2..9.
					for (int j = (2 * SCORE_COUNT) - 1; j > i; j--) {

						scores[j] = scores[j - 1];
						for (int p = 0; p < 8; p++) {
							playerNames[j][p] = playerNames[j - 1][p];
						}
					}

					scores[i] = newScore;
					for (int p = 0; p < 8; p++) {
						if (p < name.length()) {
							playerNames[i][p] = name.charAt(p);
						} else {
							playerNames[i][p] = ' ';
						}
					}
					count++;
					highlightedRank = (short) i;
					// i is reused as the write index, so the outer search ends with the break
					// below.
					for (i = 0; i < 2 * SCORE_COUNT; i++) {
						for (int p = 0; p < 16; p++) {
							// Encoding mirrors the reading loop: 16 nibbles for the score, then
							// four per character.
							buffer[p] = (byte) ((scores[i] >> (p * 4)) & 0x0F);
						}

						for (int of = 0; of < 8 * 4; of += 4) {

							buffer[(4 * 4) + of] = (byte) (playerNames[i][of / 4] & 0x000F);

							buffer[(4 * 4) + of + 1] = (byte) ((playerNames[i][of / 4] >> 4) & 0x000F);

							buffer[(4 * 4) + of + 2] = (byte) ((playerNames[i][of / 4] >> 8) & 0x000F);

							buffer[(4 * 4) + of + 3] = (byte) ((playerNames[i][of / 4] >> 12) & 0x000F);
						}

						rms.addRecord(buffer, 0, 16 * 3);

					}

					break;
				}
			}
			if (i >= SCORE_COUNT * 2) {
				System.out.println("cannot");
			}
			rms.closeRecordStore();
		} catch (Exception e) {
			highlightedRank = -6;
			closeAfterFailure(rms);
		}
	}
    
	/**
	 * Records the MIDlet, sets the 20 ms frame time, chooses the screen resumeCanvas returns to
	 * and loads resources.
	 */
	protected void start(MYMIDlet midlet,int level, Displayable state) {	
		MenuCanvas.midlet= midlet;
		frameDelay= 1000/50;
		
		if(state == null)
			this.returnScreen= this;
		else
			this.returnScreen= state;
		
		try {
			// initGame catches load failures itself and prints them, so they do not reach this
			// catch.
			initGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void initGame() throws Exception {
		try {
			loadResources();
		} catch(Exception e) {
			System.out.println("Can't Create" + e.toString());
		}
	}
	
	protected abstract void keyPressed(int keyCode);
	
	protected abstract void startGame(boolean everything);
	
	
	public abstract void paint(Graphics gc);
	
		
	/**
	 * Each frame runs updateGame and a full synchronous repaint, then waits out the rest of
	 * frameDelay. For example, a 7 ms frame waits 13 ms, while a frame of 20 ms or more only
	 * yields.
	 */
	public void run() {
		Thread localThread= Thread.currentThread();
		try {
			while(localThread == gameThread) {
				long startTime= System.currentTimeMillis();
				frameCount++;
				painting= true;
				updateGame();
				this.repaint(0, 0, this.getWidth(), this.getHeight());
				this.serviceRepaints();
				painting= false;

				long lastFrameDelay= System.currentTimeMillis() - startTime;
				// Once more than a second has passed since fpsWindowStart, the frame count is
				// published to fps and restarted.
				if(startTime - fpsWindowStart > 1000) {
					fps= frameCount;
					frameCount= 0;
					fpsWindowStart= startTime;
				}
				
				if(lastFrameDelay < frameDelay) {
					synchronized(this) {
						this.wait(frameDelay - lastFrameDelay);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException ie) {
			;
		}

	}
	
	protected abstract void updateGame();

	
	/**
	 * Each call creates a new thread; an earlier loop sees the changed field and exits after its
	 * current frame.
	 */
	public synchronized void startThread(){
		gameThread=new Thread(this);
		gameThread.start();
	}
	
	/**
	 * Clearing the field ends the loop at its next check; the thread is not interrupted.
	 */
	public synchronized void stopThread(){
		gameThread=null;
	}
	}
