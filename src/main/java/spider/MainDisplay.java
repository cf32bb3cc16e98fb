/*
 * Runs the game screen as a state machine on gameState. The constructor opens on the cover, FIRE
 * releases in keyReleased move between waiting, playing, cleared, game-over and cover states,
 * updateGame advances play each tick, and paint draws whatever the state selects. The level clock
 * is derived from startMillis, and the length of each wait or pause is added back to startMillis
 * so it is not counted. Running out of lives or time ends the game and, for a qualifying score,
 * passes the display to a name entry box.
 */
package spider;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. gameState values used here: 1 playing, 2 waiting for FIRE, 3 level cleared, 4
 * game over, 7 ranking, 8 cover, 9 entered from the menu or pause, 10 name input.
 */
class MainDisplay extends MenuCanvas {

	/**
	 * Number of ticks the level banner stays up; updateGame counts startTimer up to this value,
	 * and paint also uses it as the blink period of the start prompt.
	 */
	public static final short START_TICKS = 50;
	public static final short DROP_DELAY = 5;
	/**
	 * Lives restored on a new game; paint shows up to five as icons and switches to a count from
	 * six on.
	 */
	public static final short INITIAL_LIVES = 4;
	/**
	 * Stages wrap modulo this count when a level is cleared, so clearing stage 9 returns to stage
	 * 0.
	 */
	public static final short LEVEL_COUNT = 10;
	public static final short STATE_PAUSE = 0x05;
	/**
	 * 每次加分后，在 得分%加命分数==0 && 得到的分数>0
	 * 的情况下，会给一条命，所以此值不应为0,应大于0
	 */
	public static final short EXTRA_LIFE_POINTS = 2000;

	private Image backImage;
	private Image menuImage;
	private Image lifeImage;
	private Image digitImage;
	private Image coverImage; // 封面

	private short pendingState;
	/**
	 * Seconds left of the 180-second level, recomputed each playing tick from startMillis.
	 */
	public long timeLeft;
	public BlockControl board;
	/**
	 * Ticks since the banner counter was last reset; while it is below START_TICKS and play has
	 * not started, the level banner is drawn.
	 */
	public long startTimer;
	/**
	 * Moment the current wait began; the FIRE that ends the wait adds the gap since then to
	 * startMillis.
	 */
	public long pauseStart;
	public long startMillis;
	private GameModel hero; // 主角
	private SoundPlayer effects; // 播放音效
	/**
	 * While set, paint draws only the please-wait box and updateGame does nothing.
	 */
	private boolean loading = false; // 显示请稍等
	
	private boolean fromMenu;

	/**
	 * Sets itself as MenuCanvas.returnScreen and opens on the cover (state 8); an initGame failure
	 * is printed and the cover is still requested.
	 */
	public MainDisplay(MYMIDlet midlet, Displayable returnScreen) {
		this.pendingState = 0;
		this.timeLeft = 180;
		this.board = new BlockControl();
		fromMenu = true;
		MenuCanvas.midlet = midlet;
		MenuCanvas.returnScreen = this;
		try {
			initGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
		gameState = 8;
		repaint(0, 0, 176, 208);

	}

	/**
	 * Failures are printed rather than thrown, so the images after the failing load stay null.
	 */
	public void loadResources() throws IOException {
		gameState = 5;
		try {
			coverImage = Image.createImage("/cover.png");
			backImage = Image.createImage("/back.png");
			lifeImage = Image.createImage("/life.png");
			digitImage = Image.createImage("/2.png");
			menuImage = Image.createImage("/lmenu.png");
			effects = new SoundPlayer();
			hero = new GameModel();
			Image[] images = new Image[4];
			board.loadImages(images);
			lives = INITIAL_LIVES;
		} catch (Exception e) {
			System.out.println(e.toString() + "in create of maindisplay");
		}
	}

	public void paintIntro(Graphics g) {
	}

	/**
	 * Drops only the background and life images; startGame reloads the background on stages 0, 3
	 * and 6.
	 */
	public void releaseResources() {
		backImage = null;
		lifeImage = null;
	}

	public void quit() {
		stopThread();
		midlet.destroyApp(false);
		midlet.notifyDestroyed();
	}

	/**
	 * Only active play steers the hero; the cover, an open menu and all other states ignore
	 * presses.
	 */
	protected void keyPressed(int key) {
		// 封面或菜单打开时不处理
		if (8 == gameState || menuState != -1) {
			return;
		}
		if (gameState != 1) {
			return;
		}
		hero.steer(getGameAction(key));
	}

	protected void keyReleased(int key) {
		// handleKey runs before the cover and menu checks, so it sees every release.
		handleKey(key);
		
		// 封面或菜单打开时不处理
		if (8 == gameState || menuState != -1) {
			return;
		}

		int keyCode = getGameAction(key);
		switch (keyCode) {
		case Canvas.FIRE:
			if (gameState == 2) { // 等待开始,则开始游戏
				startTimer = START_TICKS;
				gameState = 1;
				// The wait is removed from the clock: a 4-second wait moves startMillis 4000 ms
				// later.
				startMillis += System.currentTimeMillis() - pauseStart;
				return;
			} else if (gameState == 7) { // 查看排名,返回封面
				gameState = 8;
				repaint(0, 0, 176, 208);
				return;
			} else if (gameState == 4) { // 游戏结束,返回封面
				// Leaving game over resets score, lives and stage before returning to the cover.
				gameScore = 0;
				lives = INITIAL_LIVES;
				stage = 0;
				gameState = 8;
			} else if (gameState == 3) { // 过关,进入下一关
				stage = (short) ((stage + 1) % LEVEL_COUNT);
				startGame(true);
			} else if (gameState == 9) {
				if (fromMenu) {
					gameState = 8;
				} else { // 从游戏暂停状态进入
					gameState = savedState;
				}
				// If play resumes, the banner counter restarts, the hero is forced to reset, and
				// the paused span is removed from the clock as for state 2.
				if (gameState == 1) {
					startTimer = START_TICKS;
					hero.forceReset = true;
					startMillis += System.currentTimeMillis() - pauseStart;
				}
				repaint(0, 0, 176, 208);
			}
			break;
		}

		// Any key released during play is passed to the hero, including a FIRE that has just
		// resumed play from state 9.
		if (gameState == 1) {
			hero.release(getGameAction(key));
		}
	}

	/**
	 * Stages 0, 3 and 6 load new background and board images, so stages 0-2, 3-5 and 6-9 each
	 * share one set. With setNewStage false, as after a lost life, nothing is reloaded and the
	 * banner counter is left alone. The method ends in state 2, and the pauseStart it sets lets
	 * the later FIRE remove the wait from the clock.
	 */
	public void startGame(boolean setNewStage) {
		gameState = 1;
		hero.reset();
		board.setLevel(stage, setNewStage, DROP_DELAY);
		startMillis = System.currentTimeMillis();
		timeLeft = 180;
		pauseStart = System.currentTimeMillis();
		if (setNewStage) {
			startTimer = 0; // 显示关卡提示
			// The box is painted at once with serviceRepaints so it is visible during the slow
			// image loads.
			loading = true;
			repaint(0, 0, getWidth(), getHeight());
			serviceRepaints();
			try {
				if (stage == 0) {
					Image[] images = new Image[4];
					backImage = null;// 提前释放内存
					backImage = Image.createImage("/back1.png");
					images[0] = Image.createImage("/board4.png");
					images[1] = Image.createImage("/board6.png");
					images[2] = Image.createImage("/fruit.png");
					images[3] = Image.createImage("/winboard.png");
					board.loadImages(images);
					images = null; // 提前释放内存
				} else if (stage == 3) {
					Image[] images = new Image[4];
					backImage = null;// 提前释放内存
					backImage = Image.createImage("/back.png");
					images[0] = Image.createImage("/board1.png");
					images[1] = Image.createImage("/board2.png");
					images[2] = Image.createImage("/fruit.png");
					images[3] = Image.createImage("/winboard.png");
					board.loadImages(images);
					images = null; // 提前释放内存
				} else if (stage == 6) {
					Image[] images = new Image[4];
					backImage = null;// 提前释放内存
					backImage = Image.createImage("/back2.png");
					images[0] = Image.createImage("/board3.png");
					images[1] = Image.createImage("/board4.png");
					images[2] = Image.createImage("/fruit1.png");
					images[3] = Image.createImage("/winboard.png");
					board.loadImages(images);
					images = null; // 提前释放内存
				}
				System.gc();
				loading = false;
			} catch (Exception e) {
				System.out.println(e.toString() + " in new game");
			}
		}
		gameState = 2;
	}

	public void paint(Graphics g) {
		if (loading) {
			g.setColor(227, 238, 255);
			g.fillRect((176 - charWidth * 4) / 2, 86, charWidth * 4, 36);
			g.setColor(172, 187, 213);
			g.drawRect((176 - charWidth * 4 + 1) / 2, 86, charWidth * 4 + 1, 36);
			g.setFont(font);
			g.setColor(64, 64, 64);
			g.drawString("请稍等…", 88, (208 - fontHeight) / 2,
					Graphics.HCENTER | Graphics.TOP);
			return;
		}

		// Cover and ranking share the cover background; only the ranking goes on to paintRanking.
		if (gameState == 8 || gameState == 7) {
			// 绘制封面
			g.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(menuImage, 5, 190, Graphics.TOP | Graphics.LEFT);
			// 绘制菜单
			if (menuState != -1) {
				paintMenu(g);
			}
			if (gameState != 7)
				return;
		}

		if (gameState == 7) {
			// 绘制排名
			paintRanking(g);
			return;
		}

		// 游戏中 绘制
		g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Icons run leftwards from x 158 in 16-pixel steps, so five lives reach x 94.
		if (lives < 6) {
			for (int i = 0; i < lives; i++) {
				g.drawImage(lifeImage, 158 - i * 16, 190,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(255, 255, 0);
			g
					.drawString(String.valueOf(lives) + "x", 150, 190,
							Graphics.RIGHT | Graphics.TOP);
			g.drawImage(lifeImage, 158, 190, Graphics.TOP | Graphics.LEFT);
		}

		board.paint(g);
		hero.paint(g);

		g.setColor(255, 255, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL));
		g.drawString("分数:" + String.valueOf(gameScore), 170, 3,
				Graphics.RIGHT | Graphics.TOP);

		g.setColor(255, 255, 0);
		// Clock as minutes and zero-padded seconds: 125 seconds gives 2:05.
		String timelen = String.valueOf(timeLeft / 60) + ":";
		if ((timeLeft % 60) < 10)
			timelen += "0";
		timelen += timeLeft % 60;
		// After the banner, while waiting, the clock and prompt are drawn only when frameCount
		// modulo 50 is under 25, which makes them blink.
		if (gameState == 2 && startTimer >= START_TICKS) {
			if (frameCount % (START_TICKS) < (START_TICKS / 2)) {
				g.drawString(timelen, 15, 3, Graphics.TOP | Graphics.LEFT);
				g.drawString("按“ok”键开始游戏", 88, (208 - fontHeight) / 2,
						Graphics.HCENTER | Graphics.TOP);
			}
		} else {
			g.drawString(timelen, 15, 3, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(0, 0, 176, 208);
		if (startTimer < START_TICKS && gameState != 1) {
			// 绘制提示界面
			g.setColor(227, 238, 255);
			g.fillRect(55, 86, 66, 36);
			g.setColor(172, 187, 213);
			g.drawRect(54, 86, 67, 36);
			g.setFont(font);
			g.setColor(64, 64, 64);
			g.drawString("第 " + (stage + 1) + " 关", 88, (208 - fontHeight) / 2,
					Graphics.HCENTER | Graphics.TOP);
		}

		switch (gameState) {
		case 3:
			g.setColor(227, 238, 255);
			g.fillRect(43, (208 - fontHeight * 2 - 6) / 2, 90,
					fontHeight * 2 + 6);
			g.setColor(172, 187, 213);
			g.drawRect(43, (208 - fontHeight * 2 - 6) / 2, 90, fontHeight * 2
					+ 6);

			g.setFont(font);
			g.setColor(64, 64, 64);
			g.drawString("胜利", 88, ((208 - fontHeight * 2 - 6) / 2) + 2,
					Graphics.HCENTER | Graphics.TOP);

			// Stage 9 is the last of the ten stages, so it gets the completion message.
			if (stage == 9)
				g.drawString("恭喜您通关", 88, ((208 - fontHeight * 2 - 6) / 2)
						+ fontHeight + 4, Graphics.HCENTER | Graphics.TOP);
			else
				g.drawString(" 第" + (stage + 1) + "关结束", 88, ((208 - fontHeight
						* 2 - 6) / 2)
						+ fontHeight + 4, Graphics.HCENTER | Graphics.TOP);
			break;
		case 4:
			g.setColor(227, 238, 255);
			g.fillRect((176 - charWidth * 4) / 2, 86, charWidth * 4, 36);
			g.setColor(172, 187, 213);
			g.drawRect((176 - charWidth * 4 + 1) / 2, 86, charWidth * 4, 36);
			g.setFont(font);
			g.setColor(64, 64, 64);
			g.drawString("游戏结束", 88, (208 - fontHeight) / 2,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 10:
			paintIntro(g);
			break;
		}
		g.drawImage(menuImage, 5, 190, Graphics.TOP | Graphics.LEFT);
		// 绘制菜单
		if (menuState != -1) {
			paintMenu(g);
		}
	}

	public void updateGame() {
		if (loading)
			return;
		if (gameState == 0 || gameState == 8) {
			return;
		}

		// 延迟
		if(startTimer < START_TICKS) { 
			startTimer++;
		}
		if (gameState == 2 || gameState == 4
				|| gameState == 3 || gameState >= 7) {

			return;
		}

		try {
			// Whole elapsed seconds are subtracted from 180: a startMillis 65500 ms ago leaves
			// 115.
			timeLeft = 180 - (System.currentTimeMillis() - startMillis)
					/ 1000;
			if (hero.moving) {
				board.collide(hero);
			}
			board.tick(hero);
			hero.update();
			int coins = board.collectCoins(hero);
			gameScore += coins * 10;

			// A life is added only when a gain lands exactly on a multiple of EXTRA_LIFE_POINTS:
			// 1990 plus one 10-point coin gives 2000 and one life.
			if ((gameScore % EXTRA_LIFE_POINTS) == 0 && coins > 0) {
				lives++;
			}
			if (coins > 0) {
				effects.playFall();
			}

			if (hero.isFinished() || timeLeft <= 0) {
				// Post-decrement compares the old count. With 1 life left, play continues and
				// lives becomes 0. Running out of time always ends the game.
				if (lives-- > 0 && timeLeft > 0) {
					System.out.println("Game Endi");
					startGame(false);// 继续
				} else {
					// 游戏结束
					gameState = 4;
					effects.playResult(false);
					// The name box carries the score and this screen, and state 10 keeps
					// updateGame idle while the box is shown.
					if (qualifiesForRanking(gameScore)) {
						// 进入排名
						nameBox = null;
						System.gc();
						nameBox = new NameInputBox("输入您的名字");
						gameState = 10;
						nameBox.scoreScreen = this;
						nameBox.midlet = midlet;
						nameBox.busy = false;
						nameBox.score = gameScore;
						Display.getDisplay(midlet).setCurrent(nameBox);
					}
				}
			}
			if (board.finished) {
				gameState = 3;
				// Clearing the board adds two points per remaining second: 40 seconds left gives
				// 80.
				gameScore += timeLeft * 2;
				effects.playResult(true);
			}
		} catch (Exception e) {
			System.out.println(e.toString() + "in MainDisplay's tick()");

		}
	}

}
