package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font drawn from a Sprite[] set of 84 glyphs in PuzzleScreen.glyphIndex order. All glyphs of
 * a set are equally tall; a glyph's own width carries its right-hand spacing.
 */
public class TextDrawer {

	/** The current font; null until the first setFont. */
	public Sprite[] font;

	public TextDrawer() {
	}

	public void setFont(Sprite[] font) {
		this.font = font;
	}

	public int lineHeight() {
		return font[0].height;
	}

	public int textWidth(char c) {
		return font[PuzzleScreen.glyphIndex(c)].width;
	}

	public int glyphHeight(char c) {
		return font[PuzzleScreen.glyphIndex(c)].height;
	}

	public int textWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += font[PuzzleScreen.glyphIndex(s.charAt(i))].width;
		}
		return w;
	}

	/** y is always the top; with HCENTER, x is the centre of the text, otherwise its left edge. */
	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= textWidth(s) >> 1;
		}
		for (int i = 0; i < s.length(); i++) {
			Sprite glyph = font[PuzzleScreen.glyphIndex(s.charAt(i))];
			glyph.draw(g, x, y, 0);
			x += glyph.width;
		}
	}

	/** Draws one glyph with its top-left at (x, y); the only caller passes TOP|LEFT. */
	public void drawGlyph(Graphics g, char c, int x, int y, int anchor) {
		font[PuzzleScreen.glyphIndex(c)].draw(g, x, y, 0);
	}
}
