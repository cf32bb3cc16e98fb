/*
 * Starts the application: it builds the MainDisplay controller and SplashCanvas, and on the first
 * startApp it shows the canvas and starts its thread.
 */
package spider;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MYMIDlet extends MIDlet {
    public MainDisplay controller = new MainDisplay(this, null);
    public SplashCanvas canvas = new SplashCanvas(this, controller);

    public void destroyApp(boolean unconditional) {
    }

    void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void pauseApp() {
    }

    public void startApp() {
        // No screen is current only on the first start, so a later resume does not start the
        // thread again.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(canvas);
            canvas.startThread();
        }
    }
}
