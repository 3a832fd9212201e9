package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence of a TileSet at a position, stepping by elapsed time and wrapping around.
 */
public class AnimationPlayer {

	public TileSet tileset;
	public int frame;
	public int frameCount;

	private int sequence;
	private int elapsed;
	private int x;
	private int y;

	public AnimationPlayer() {
	}

	/** Selects a sequence; the position is left as it is. */
	public void setSequence(int s) {
		sequence = s;
		frameCount = tileset.sequenceSprites[s].length;
	}

	/** Selects a sequence and starts it. */
	public void play(int s) {
		setSequence(s);
		reset(0);
	}

	public void reset(int f) {
		frame = f;
		elapsed = 0;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void advance(int ms) {
		elapsed += ms;
		int duration = tileset.sequenceTimes[sequence][frame] & 0xFFFF;
		while (elapsed >= duration) {
			elapsed -= duration;
			frame = (frame + 1) % frameCount;
			duration = tileset.sequenceTimes[sequence][frame] & 0xFFFF;
		}
	}

	public void draw(Graphics g) {
		tileset.draw(g, tileset.sequenceSprites[sequence][frame] & 0xFF, x, y, 0);
	}
}
