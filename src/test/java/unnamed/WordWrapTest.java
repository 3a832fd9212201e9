package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Word wrap (gap file 3, TextLayout): the game's text laid out by TextLayout through the running
 * game's textRenderer in the real fonts. Each '\n' starts a line and an empty paragraph is an empty
 * line; words are added while the line fits the width; a word wider than the width stands alone.
 */
public class WordWrapTest {

	@Test
	public void linesFitBreakAtNewlinesAndLongWordsStandAlone() {
		start(JAD);
		String help = text(117);
		assertTrue("the help text has an empty paragraph", help.contains("\n\n"));
		int box = game().scrollText.textWidth;

		// The help page's text in its font and box: several paragraphs wrap
		List<String> lines = check(RealSteelGame.sprites3, help, box);
		assertTrue(lines.size() > help.split("\n", -1).length);

		// A box narrower than the longest word: that word stands alone on a line wider than the box
		TextDrawer m = measure(RealSteelGame.sprites3);
		String longest = "";
		for (String w : help.split("[ \n]")) {
			longest = m.textWidth(w) > m.textWidth(longest) ? w : longest;
		}
		lines = check(RealSteelGame.sprites3, help, m.textWidth(longest) - 1);
		assertTrue(longest + " alone: " + lines, lines.contains(longest));
	}

	/** A string of the game's table, read on the event thread (StringTable.get shares one buffer). */
	static String text(final int id) {
		return PackContentsTest.serially(() -> RealSteelGame.textTable.get(id));
	}

	static TextDrawer measure(Sprite[] font) {
		TextDrawer m = new TextDrawer();
		m.setFont(font);
		return m;
	}

	/** Lays text out at width with the game's textRenderer in font, checks the rules and returns the lines. */
	@SuppressWarnings("unchecked")
	static List<String> check(final Sprite[] font, final String text, final int width) {
		List<String> lines = PackContentsTest.serially(() -> {
			TextDrawer r = game().textRenderer;
			Sprite[] was = r.font;
			r.setFont(font);
			TextLayout layout = new TextLayout(game());
			layout.setText(r, text, width);
			r.setFont(was);
			return new ArrayList<String>((Vector<String>) field(layout, TextLayout.class, "lines"));
		});
		TextDrawer m = measure(font);
		String where = width + " " + lines;
		int at = 0;
		for (String paragraph : text.split("\n", -1)) {
			List<String> words = new ArrayList<String>();
			for (String w : paragraph.split(" ")) {
				if (w.length() > 0) {
					words.add(w);
				}
			}
			if (words.isEmpty()) {
				assertEquals("an empty paragraph is an empty line: " + where, "", lines.get(at++));
				continue;
			}
			// The paragraph's lines hold its words in order and nothing else
			for (int w = 0; w < words.size(); at++) {
				String line = lines.get(at);
				String[] in = line.split(" ");
				for (String word : in) {
					assertEquals(where, words.get(w++), word);
				}
				assertTrue("fits, or is one word: " + line + " " + where, m.textWidth(line) <= width || in.length == 1);
				if (w < words.size()) {
					assertTrue("the next word did not fit: " + line + " " + where,
							m.textWidth(line + " " + words.get(w)) > width);
				}
			}
		}
		assertEquals("no other lines: " + where, at, lines.size());
		return lines;
	}
}
