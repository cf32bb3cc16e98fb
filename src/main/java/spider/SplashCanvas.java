/*
 * Full-screen splash that shows /goodbye.png while its own thread counts frames, then hands the
 * display to the MainDisplay given in the constructor and starts that display's thread. paint
 * draws only the image, so offsetX and scrollSpeed serve just to time how long the splash stays.
 */
package spider;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends FullCanvas implements Runnable {

	protected volatile Thread gameThread = null;

	protected static MainDisplay nextDisplay;

	protected long startTime;

	protected static MYMIDlet midlet = null;

	private Image goodbyeImage;
	private Image spareImage;
	private short scrollSpeed;

	public static final short SCROLL_STEP = 0x0012;
	private int offsetX;

	public void loadImage() {
		try {
			goodbyeImage = Image.createImage("/goodbye.png");

		} catch (IOException e) {
			System.out.println(e.toString() + "in create of maindisplay");
		}
	}

	public void releaseImages() {
		goodbyeImage = null;
		spareImage = null;
	}

	public SplashCanvas(MYMIDlet midlet, MainDisplay nextDisplay) {
		super();
		SplashCanvas.midlet = midlet;
		SplashCanvas.nextDisplay = nextDisplay;
		offsetX = 255;
		scrollSpeed = (-SCROLL_STEP);
		try {
			loadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics graphics) {

		graphics.drawImage(goodbyeImage, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

	public void run() {
		Thread localThread = Thread.currentThread();
		try {
			while (localThread == gameThread) {
				long frameStart = System.currentTimeMillis();

				this.repaint(0, 0, this.getWidth(), this.getHeight());
				this.serviceRepaints();
				// offsetX falls by 18 per frame from 255 until below -150, which takes 23 frames.
				// It then restarts at 0 and rises by 18 until at least 350, another 20 frames.
				offsetX += scrollSpeed;
				if (offsetX < -150) {
					scrollSpeed = SCROLL_STEP;
					offsetX = 0;
				}

				if ((offsetX >= 350) && (scrollSpeed > 0)) {

					// Clearing the thread first makes this loop exit after the display switch.
					stopThread();

					Display.getDisplay(midlet).setCurrent(nextDisplay);
					nextDisplay.startThread();
				}

				long lastFrameDelay = System.currentTimeMillis() - frameStart;

				// A frame shorter than 1 ms waits 1 ms; otherwise the thread only yields.
				if (lastFrameDelay < 1) {
					synchronized (this) {
						this.wait(1);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException ie) {
			;
		}

	}

	public synchronized void startThread() {
		startTime = System.currentTimeMillis();
		gameThread = new Thread(this);
		gameThread.start();
	}

	public synchronized void stopThread() {
		gameThread = null;
	}
}
