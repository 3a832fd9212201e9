/*
 * A plain rectangle: a menu viewport, the play screen's panel, or a touch area's bounds.
 */
package unnamed;

public class Panel {

	public int x;
	public int y;
	public int width;
	public int height;

	public void reset() {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
}
