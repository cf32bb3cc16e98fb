package spider;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame, taken as a rectangular region of a shared sheet image.
 */
public class Sprite {
	private Image image;             // image for animation
	private Rect region;             // region of image to copy 
	
	// define Sprite to use a region of given Image
	public void initFrame(Image img, short x, short y, short w, short h) {
		image = img;
		region = new Rect(x, y, w, h);
	}

	// create a Sprite from the given Image using the full image
	public static Sprite fromImage(Image img) {
		Sprite result = new Sprite();
		// Uses the whole image. Its size is narrowed to short.
		result.initFrame(img, (short)0, (short)0, 
			(short)img.getWidth(), (short)img.getHeight());
		return result;
	}
	
	// create a Sprite from a region of the given Image
	public static Sprite fromRegion(Image img,
		short x, short y, short w, short h) {
		Sprite result = new Sprite();
		result.initFrame(img, x, y, w, h);
		return result;
	}
	
	public void setFrame(Image img, short x, short y,
		short w, short h) {
	   image = img;
	   region = new Rect(x, y, w, h);
	}
	
	public void clear() { 
		image = null;
		region = null;
	}
	
	// draw Sprite image at given location
	public void draw(Graphics g, Point q) {
		int clipx = g.getClipX();
		int clipy = g.getClipY();
		int cliph = g.getClipHeight();
		int clipw = g.getClipWidth();
		// Clips to the frame size at q. The sheet is then shifted by the region's offset, so only
		// the region appears, with its corner at q.
		g.setClip(q.x, q.y, region.getWidth(), region.getHeight());
		try {
			g.drawImage(image, q.x - region.x, q.y - region.y, 
				Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
			System.out.println(e.toString()); 
		}
		// Restores the caller's clip, because Graphics is shared across draws.
		g.setClip(clipx, clipy, clipw, cliph);
	} 
}
