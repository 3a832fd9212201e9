package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A set of frames (sprites) with animation sequences over them. Each sequence is a list of
 * frame indices with a duration in ms for each; ImageLoader.loadTileset fills the sequences
 * and the caller sets the frames.
 */
public class TileSet {

	public Sprite[] frames;

	// One row per sequence: indices into frames, and the duration of each step in ms
	byte[][] sequenceSprites;
	short[][] sequenceTimes;

	public void draw(Graphics g, int index, int x, int y, int transform) {
		frames[index].draw(g, x, y, transform);
	}
}
