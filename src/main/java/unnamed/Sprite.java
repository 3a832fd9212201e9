package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One rectangle of a sheet image, drawn relative to a reference point. With both offsets 0 the
 * reference point is the sprite's top-left corner. Transforms are the MIDP Sprite.TRANS_* codes
 * and are taken about the reference point, so transform 2 covers [x - width, x).
 */
public class Sprite {

	public short width;
	public short height;

	Image source;
	short sourceX;
	short sourceY;
	short offsetX;
	short offsetY;

	public Sprite() {
	}

	/**
	 * Takes values 0..5 of a sprite-set row: offsetX, offsetY, sourceX, sourceY, width, height.
	 * The array is reused by the caller, so the values are copied.
	 */
	public void setAttributes(short[] v) {
		offsetX = v[0];
		offsetY = v[1];
		sourceX = v[2];
		sourceY = v[3];
		width = v[4];
		height = v[5];
	}

	/**
	 * Loads the sheet image of a sprite set once and gives it to every sprite; unusedIn is not read.
	 */
	static void loadImages(Sprite[] s, int imageId, byte[] colours, DataInputStream unusedIn) {
		Image img = ImageLoader.loadImage(imageId, colours);
		for (int i = 0; i < s.length; i++) {
			s[i].source = img;
		}
	}

	public void draw(Graphics g, int x, int y, int transform) {
		int ox = (transform & 2) != 0 ? -(offsetX + width) : offsetX;
		int oy = (transform & 1) != 0 ? -(offsetY + height) : offsetY;
		if ((transform & 4) != 0) {
			// The transposing transforms swap the axes
			int swap = ox;
			ox = oy;
			oy = swap;
		}
		g.drawRegion(source, sourceX, sourceY, width, height, transform, x + ox, y + oy, Graphics.TOP | Graphics.LEFT);
	}
}
