/*
 * Stand-in for the Nokia phone's full-screen canvas (com.nokia.mid.ui.FullCanvas), which is the
 * device's own and served by no registry: a MIDP Canvas that asks for full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here does not throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
