package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text word-wrapped to a box width, held as lines and drawn with the game's text renderer in its
 * current font.
 */
public class TextLayout {

	private RealSteelGame game;
	private Vector lines = new Vector();
	private int lineHeight;

	/** The box width given to the last setText; lines are aligned in [x, x + width]. */
	public int width;

	public TextLayout(RealSteelGame game) {
		this.game = game;
	}

	/**
	 * Splits the text at every '\n' (an empty paragraph gives an empty line), then fills each line
	 * with the words that fit in width in r's current font. A word wider than width gets a line of
	 * its own.
	 */
	public void setText(TextDrawer r, String text, int width) {
		clear();
		this.width = width;
		lineHeight = r.lineHeight();
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				wrap(r, text.substring(start));
				break;
			}
			wrap(r, text.substring(start, end));
			start = end + 1;
		}
	}

	private void wrap(TextDrawer r, String paragraph) {
		String line = "";
		int start = 0;
		while (start <= paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0) {
				end = paragraph.length();
			}
			String word = paragraph.substring(start, end);
			start = end + 1;
			if (word.length() == 0) {
				continue;
			}
			if (line.length() == 0) {
				line = word;
			} else if (r.textWidth(line + " " + word) <= width) {
				line = line + " " + word;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		lines.addElement(line);
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getHeight() {
		return lines.size() * lineHeight;
	}

	public void clear() {
		lines.removeAllElements();
	}

	/** Line i is drawn at y + i * lineHeight; with HCENTER each line is centred in [x, x + width]. */
	public void draw(Graphics g, int x, int y, int anchor) {
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if ((anchor & Graphics.HCENTER) != 0) {
				game.textRenderer.drawText(g, line, x + (width >> 1), y + i * lineHeight, 17);
			} else {
				game.textRenderer.drawText(g, line, x, y + i * lineHeight, 20);
			}
		}
	}
}
