package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** J7 complete a difficulty: with every puzzle solved, the "all solved" prompt leads to the download. */
public class CompleteDifficultyTest {

	@Test
	public void lastPuzzleSolvedAsksToDownloadMore() {
		start(JAD);
		cheatOn();
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		skip(9);
		assertEquals(9, game().levelIndex);
		solve();
		assertTrue(game().allUnlocked("Elementary"));
		keys(LEFT_SOFT);
		waitForMenu(18);
		String text = shownText();
		assertTrue(text, text.contains("|YOU HAVE SOLVED|") && text.contains("|DOWNLOAD MORE?|"));
		keys(LEFT_SOFT);
		waitForMenu(22);
		assertTrue("the download prompt", shownText().contains("|THIS NEEDS A NETWORK|"));
		assertEquals("for the same difficulty", 0, PuzzleMenuScreen.difficulty);
	}
}
