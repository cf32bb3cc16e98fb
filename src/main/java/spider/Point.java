package spider;

// class Point: correspondence of class Point in AWT
public class Point {
	public int x, y;
	// define point with integer coordinates
	public Point() {
		x = 0;
		y = 0;
	}
	
	public void set(int x0, int y0) {
		x = x0;
		y = y0;
	}
	// 加 add operation
	public void addScaled(Point q, int scale) {
		x += q.x * scale;
		y += q.y * scale;
	}
}
