/*
 * Opens the word list before and after finding the first word. It checks that every label is
 * listed, the found word in sprites4 and the rest in sprites3, and that a horizontal black run at
 * least as wide as the found word appears only after it is found.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Word list: every word, the found ones struck through; back returns to play. */
public class WordListTest {

	@Test
	public void wordListShowsFoundWordsStruckThrough() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		Board b = PuzzleScreen.board;
		keys(RIGHT_SOFT);
		waitForMode(7);
		// Taken before any word is found, so a later run as long as the word must come from the
		// strike line.
		int before = longestBlackRun(frame());
		keys(RIGHT_SOFT);
		waitForMode(3);

		findWord(0);
		keys(RIGHT_SOFT);
		waitForMode(7);
		String text = shownText();
		for (String word : b.pairLabels) {
			assertTrue(word + " listed: " + text, text.contains("|" + word + "|"));
		}
		assertSame("the found word in the found-word font", RealSteelGame.sprites4, fontOf.get(b.pairLabels[0]));
		for (int p = 1; p < b.pairCount; p++) {
			assertSame(RealSteelGame.sprites3, fontOf.get(b.pairLabels[p]));
		}
		TextDrawer measure = new TextDrawer();
		measure.setFont(RealSteelGame.sprites4);
		int width = measure.textWidth(b.pairLabels[0]);
		assertTrue("no line as long as a word before: " + before, before < width);
		assertTrue("a line through the found word", longestBlackRun(frame()) >= width);

		keys(RIGHT_SOFT);
		waitForMode(3);
	}

	/**
	 * Scans a 240 by 320 row-major frame; a run of black (0) pixels restarts at any other pixel,
	 * and the longest over all rows is kept.
	 */
	static int longestBlackRun(int[] f) {
		int best = 0;
		for (int y = 0; y < 320; y++) {
			int run = 0;
			for (int x = 0; x < 240; x++) {
				run = f[y * 240 + x] == 0 ? run + 1 : 0;
				best = Math.max(best, run);
			}
		}
		return best;
	}
}
