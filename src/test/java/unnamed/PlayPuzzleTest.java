package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Play a puzzle: from the menus to the board, moving, picking words, the results, the next puzzle. */
public class PlayPuzzleTest {

	@Test
	public void playFirstElementaryPuzzle() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		tapPuzzle(1);
		waitForMenu(5);
		assertTrue("first-play notice", shownText().contains("|HOW TO PLAY|"));
		keys(LEFT_SOFT);
		waitFor("loading mode", () -> state() == 2 && GameConfig.mode == 1);
		waitForMode(3);

		RealSteelGame g = game();
		Board b = PuzzleScreen.board;
		assertEquals(0, g.levelIndex);
		List<String> shown = shown();
		assertTrue("header", shown.toString().toUpperCase().contains("PUZZLE 1"));
		assertEquals("the 10 x 10 letters", letters(b), glyphs(shown));
		for (String word : b.pairLabels) {
			assertTrue("ticker shows " + word, shown.contains(word));
		}
		int bar = count(frame(), 0xAAAAAA);
		waitFor("two seconds of play", () -> g.elapsedSeconds >= 2);
		assertTrue("the time bar shrinks", count(frame(), 0xAAAAAA) < bar && bar > 0);

		// The cursor: arrow keys, then the four tile buttons
		keys(RIGHT, DOWN);
		assertEquals(2, g.cursorX);
		assertEquals(2, g.cursorY);
		assertEquals(1, b.cursorCol);
		tapArea(5);
		tapArea(6);
		assertEquals(3, g.cursorX);
		assertEquals(3, g.cursorY);
		tapArea(2);
		tapArea(1);
		assertEquals(2, g.cursorX);
		assertEquals(2, g.cursorY);

		// A pair of ends that is no listed word marks nothing
		int[] d = b.pairData;
		assertFalse(isPair(d, d[0], d[1], d[6], d[7]));
		pick(d[0], d[1], d[6], d[7]);
		frames(3);
		assertEquals(0, PuzzleScreen.round);
		assertEquals(0, marked());

		// The first word: its cells are marked and drawn over
		int x = b.boardX + (d[0] - 1) * b.cellWidth + 2, y = b.boardY + (d[1] - 1) * b.cellHeight + b.cellHeight / 2;
		int before = frame()[y * 240 + x];
		pick(d[0], d[1], d[2], d[3]);
		waitFor("found-word animation", () -> movers());
		waitFor("animation over", () -> !movers());
		assertEquals(1, PuzzleScreen.round);
		assertTrue(g.solvedPairs[0]);
		int length = Math.max(Math.abs(d[2] - d[0]), Math.abs(d[3] - d[1])) + 1;
		assertEquals("the word's cells are marked", length, marked());
		for (int i = 0; i < length; i++) {
			int c = d[0] - 1 + i * Integer.signum(d[2] - d[0]), r = d[1] - 1 + i * Integer.signum(d[3] - d[1]);
			assertTrue(PuzzleScreen.foundCells[r][c]);
		}
		assertNotEquals("found mark drawn on the first cell", before, frame()[y * 240 + x]);

		// All but one: the one-word-left message, closed with fire
		for (int p = 1; p < b.pairCount - 1; p++) {
			findWord(p);
		}
		waitForMode(10);
		assertTrue(shownText().contains("|ONE WORD|"));
		keys(FIRE);
		assertEquals(3, GameConfig.mode);

		// The last word: the results
		findWord(b.pairCount - 1);
		waitForMode(6);
		String results = shownText();
		int time = g.elapsedSeconds;
		assertEquals(g.bonusElementary, g.winBonus);
		assertEquals((g.elementaryLimit - time) * g.elementaryRate, g.penalty);
		assertEquals(g.winBonus + g.penalty, g.sessionScore);
		for (String s : new String[] { "TIME", "BONUS", "TIME BONUS", "SCORE", "TOTAL SCORE", time + " SEC",
				"" + g.winBonus, (g.elementaryLimit - time) + " X " + g.elementaryRate + " = " + g.penalty,
				"" + g.sessionScore }) {
			assertTrue(s + " in the results: " + results, results.contains("|" + s + "|"));
		}
		assertEquals(g.sessionScore, g.menuData.totalScore);

		// OK: the next puzzle
		String first = letters(b);
		keys(LEFT_SOFT);
		waitForMode(3);
		assertEquals(1, g.levelIndex);
		assertEquals(0, PuzzleScreen.round);
		shown = shown();
		assertTrue(shown.toString().toUpperCase().contains("PUZZLE 2"));
		assertEquals(letters(b), glyphs(shown));
		assertNotEquals(first, letters(b));
	}

	static String letters(Board b) {
		StringBuilder s = new StringBuilder();
		for (char[] row : b.cells) {
			s.append(row);
		}
		return s.toString();
	}

	/** The 100 board letters of the first whole frame drawn (the letters come first in a frame). */
	static String glyphs(List<String> shown) {
		StringBuilder s = new StringBuilder();
		boolean frameStart = false;
		for (String t : shown) {
			if (!t.startsWith(GLYPH)) {
				frameStart = true;
			} else if (frameStart && s.length() < 100) {
				s.append(t.charAt(1));
			}
		}
		return s.toString();
	}

	static boolean isPair(int[] d, int c1, int r1, int c2, int r2) {
		for (int i = 0; i < d.length; i += 4) {
			if ((d[i] == c1 && d[i + 1] == r1 && d[i + 2] == c2 && d[i + 3] == r2)
					|| (d[i] == c2 && d[i + 1] == r2 && d[i + 2] == c1 && d[i + 3] == r1)) {
				return true;
			}
		}
		return false;
	}

	static int marked() {
		int n = 0;
		for (boolean[] row : PuzzleScreen.foundCells) {
			for (boolean cell : row) {
				n += cell ? 1 : 0;
			}
		}
		return n;
	}
}
