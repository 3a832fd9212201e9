/*
 * Runs the download flow against a puzzle server started on a free local port, with the
 * descriptor's Puzzle-URL pointing at it. The first Elementary download adds a second range, and
 * its puzzle 11 must show the server's first pool record. The second download takes the rest of
 * the pool and the third finds none. Once the server is stopped, an Intermediate download fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Download extra puzzles from the stand-in server: success, none left, server down. */
public class DownloadTest {

	@Test
	public void downloadAddsARangeOfPlayablePuzzles() throws Exception {
		int port = freePort();
		Process server = startServer(port);
		try {
			start(jad(JAD, "Puzzle-URL", "http://127.0.0.1:" + port + "/puzzles"));
			RealSteelGame g = game();
			choose(PLAY);
			waitForMenu(1);
			choose(MORE_PUZZLES);
			waitForMenu(11);
			String text = shownText();
			assertTrue(text, text.contains("|DOWNLOAD PUZZLES " + price() + "|"));
			keys(RIGHT_SOFT);
			waitForMenu(1);
			keys(RIGHT_SOFT);
			waitForMenu(0);

			// Back from one difficulty's confirmation, then another's
			downloadPrompt(EXPERT);
			keys(RIGHT_SOFT);
			waitForMenu(2);
			choose(ELEMENTARY);
			waitForMenu(22);
			keys(LEFT_SOFT);
			waitFor("loading screen", () -> PuzzleMenuScreen.currentMenu == 13 || PuzzleMenuScreen.currentMenu == 14);
			waitForMenu(14);
			assertTrue(shownText().contains("|DOWNLOAD COMPLETE|"));
			assertEquals("ten more Elementary puzzles", 9, GameConfig.puzzleData.counts[0]);

			// The new range, and its first puzzle is the server's first record
			keys(LEFT_SOFT);
			waitForMenu(3);
			text = shownText();
			assertTrue(text, text.contains("|1 - 10|") && text.contains("|11 - 20|"));
			// The second enabled area with id 27, counted from 0, is the "11 - 20" row of the
			// range list.
			tapArea(27, 1);
			waitForMenu(4);
			tapPuzzle(11);
			waitForMenu(5);
			keys(LEFT_SOFT);
			waitForMode(3);
			// levelIndex counts from 0, so puzzle 11 is index 10.
			assertEquals(10, g.levelIndex);
			// A pool record holds 100 letters, a word count at byte 100, then four bytes per word
			// from byte 101. A 3-word record is 113 bytes long and gives 12 pair values.
			byte[] first = pool("Elementary").get(0);
			assertEquals(new String(first, 0, 100, "US-ASCII"), PlayPuzzleTest.letters(PuzzleScreen.board));
			int[] pairs = new int[first.length - 101];
			for (int i = 0; i < pairs.length; i++) {
				pairs[i] = first[101 + i];
			}
			assertEquals(Arrays.toString(pairs), Arrays.toString(PuzzleScreen.board.pairData));
			assertTrue(shown().toString().toUpperCase().contains("PUZZLE 11"));
			quitPuzzle();

			// The pool holds 20 per difficulty: the second batch comes, then none is left
			download(ELEMENTARY);
			waitForMenu(14);
			assertEquals(19, GameConfig.puzzleData.counts[0]);
			keys(LEFT_SOFT);
			waitForMenu(3);
			// Four Back presses climb through menus 2, 11 and 1 to the main menu, where download()
			// starts.
			keys(RIGHT_SOFT);
			waitForMenu(2);
			keys(RIGHT_SOFT);
			waitForMenu(11);
			keys(RIGHT_SOFT);
			waitForMenu(1);
			keys(RIGHT_SOFT);
			waitForMenu(0);
			download(ELEMENTARY);
			waitForMenu(17);
			text = shownText();
			assertTrue(text, text.contains("|NO NEW PUZZLES|"));
			keys(RIGHT_SOFT);
			waitForMenu(0);
			assertEquals(19, GameConfig.puzzleData.counts[0]);
		} finally {
			// Stopping the server in finally leaves the port unanswered, so the Intermediate
			// download below fails.
			stopServer(server);
		}
		// Server gone: the download fails
		download(INTERMEDIATE);
		waitForMenu(15);
		assertTrue(shownText().contains("|DOWNLOAD FAILED|"));
		// The failed download leaves Intermediate's count at -1, the value it held before any
		// download.
		assertEquals(-1, GameConfig.puzzleData.counts[1]);
		keys(RIGHT_SOFT);
		waitForMenu(0);
	}

	/**
	 * This reads the running MIDlet's "price" property, the same value menu 11 must show in its
	 * download label.
	 */
	static String price() {
		return main.RealSteelMIDlet.instance.getAppProperty("price");
	}
}
