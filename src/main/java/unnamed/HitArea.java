/*
 * One touch area of the screen on show: its bounds (edges included), the id it reports, and
 * whether it is the one being held.
 */
package unnamed;

public class HitArea {

	public boolean enabled;

	public Panel bounds = new Panel();

	public int id;

	public boolean hit;
}
