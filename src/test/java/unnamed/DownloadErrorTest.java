package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * The download's HTTP error other than 404 (gap file 6, 2.4): the stand-in server answers 400 to a
 * request it cannot read (here a descriptor whose Puzzle-URL already carries a query). The game shows
 * "Download failed" (menu 15), not "No new puzzles", and the saved progress, the download count and
 * the record stores stay as they were, also after Back reloads the progress from the record store.
 */
public class DownloadErrorTest {

	@Test
	public void badRequestFailsAndChangesNothing() throws Exception {
		int port = freePort();
		Process server = startServer(port);
		try {
			String url = "http://127.0.0.1:" + port + "/puzzles?difficulty=";
			start(jad(JAD, "Puzzle-URL", url));
			// Some saved progress first: puzzle 1 solved
			openPuzzleList(ELEMENTARY);
			playPuzzle(1);
			solve();
			keys(RIGHT_SOFT);
			waitForMenu(0);
			String before = savedState();
			assertTrue(before, GameConfig.puzzleData.solvedCounts[0] == 1 && game().isUnlocked(0, "Elementary"));

			download(ELEMENTARY);
			waitForMenu(15);
			assertTrue(shownText().contains("|DOWNLOAD FAILED|"));
			assertEquals(before, savedState());
			keys(RIGHT_SOFT);
			waitForMenu(0);
			assertEquals("after the reload from the record store", before, savedState());

			// Still the ten regular puzzles: no range list, straight to the puzzle list
			openPuzzleList(ELEMENTARY);
			assertEquals(10, game().getPuzzleCount("Elementary"));
		} finally {
			stopServer(server);
		}
	}
}
