package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * Complete a difficulty: the score target ends on the complete screen; with every puzzle solved, the "all solved"
 * prompt leads to the download.
 */
public class CompleteDifficultyTest {

	@Test
	public void lastPuzzleSolvedAsksToDownloadMore() {
		start(JAD);
		// Expert puzzles solved one after another reach the score target. OK on the complete screen asks to play the
		// solved puzzle again, and nothing else moves on.
		openPuzzleList(EXPERT);
		playPuzzle(1);
		do {
			solve();
			keys(LEFT_SOFT);
			waitFor("the next puzzle or the target", () -> GameConfig.mode == 3 || GameConfig.mode == 8);
		} while (GameConfig.mode == 3);
		int level = game().levelIndex;
		assertTrue(shownText().contains("|TARGET REACHED|"));
		keys(RIGHT_SOFT);
		waitForMenu(19);
		frames(3);
		assertTrue("play again prompt", shownText().contains("|THIS PUZZLE. PLAY IT AGAIN?|"));
		assertEquals(level, game().levelIndex);
		keys(LEFT_SOFT);
		waitForMode(3);
		assertEquals("the solved puzzle again", level, game().levelIndex);
		quitPuzzle();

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
