/*
 * The on-screen position of one menu row; -1, -1 parks it.
 */
package unnamed;

public class MenuCell {

	public int x;
	public int y;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
