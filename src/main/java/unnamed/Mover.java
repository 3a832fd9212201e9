package unnamed;

/**
 * The animation played on one found cell of the play screen.
 */
public final class Mover {

	public boolean active;
	public int x;
	public int y;
	public AnimationPlayer animation = new AnimationPlayer();
}
