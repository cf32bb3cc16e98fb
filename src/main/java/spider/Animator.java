package spider;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Cycles through sprites in insertion order, holding each one for a set number of ticks.
 */
public class Animator {
	private Vector sprites;
	private int frameDelay = 10; // ticks between frames 
	private int frameIndex; // current frame index 
	private int frameCounter; // ticks since the last frame change  
	
	public Animator(int frameDelay) {
		sprites = new Vector();
		frameIndex = 0;
		frameCounter = 0;	
		this.frameDelay = frameDelay;
	}
	
	// 绘制当前帧
	public void draw(Graphics g, Point q) {
		try {
				
			// An out-of-range index is caught and logged rather than thrown.
			Sprite sp = (Sprite)sprites.elementAt(frameIndex);
			if(sp == null) {
				return;
			}
			sp.draw(g, q);
		} catch(Exception e) {
			System.out.println(e.toString()+"in animate.draw(g)"+ sprites.size()+":"+frameIndex);
		}
	}
	
	// 清理
	public void dispose() {
		sprites.removeAllElements();
		sprites = null;
	}
	
	public void add(Sprite sprite) {
		sprites.addElement(sprite);
	}
	
	// advance to the next frame after frameDelay ticks
	public void advance() {
		// Post-increment means a frame lasts frameDelay+1 ticks: a delay of 10 gives 11 ticks per
		// frame.
		if(frameCounter++ >= frameDelay) {
			frameCounter = 0;
			frameIndex++;
			frameIndex %= sprites.size();
		}
	}
}
