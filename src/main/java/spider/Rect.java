/*
 * Mutable rectangle with public short fields; the four-argument constructor and setBounds assign
 * all four values, and the empty constructor sets them to zero.
 */
package spider;

public class Rect {
	public Rect(short x, short y, short width, short height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public Rect() {
		y = 0;
		x = 0;
		height = 0;
		width = 0;
	}
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	public void setBounds(short x, short y, short width, short height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public short x;
	public short y;
	public short width;
	public short height;
}
