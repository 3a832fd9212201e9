package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * Time out. The play clock (PuzzleScreen.minutes/seconds, advanced each frame from FrameTimer)
 * is set to just before the Elementary limit; the game's own clock then carries it past the limit.
 */
public class TimeOutTest {

	@Test
	public void clockPastTheLimitLosesWithRetryAndMenu() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		RealSteelGame g = game();
		String letters = PlayPuzzleTest.letters(PuzzleScreen.board);
		findWord(0);
		final int limit = g.elementaryLimit / 60;
		nearLimit(limit);
		assertEquals("still playing one second before the limit", 3, GameConfig.mode);
		waitForMode(5);
		assertEquals(limit, PuzzleScreen.minutes);
		String text = shownText();
		assertTrue(text, text.contains("|TIME IS UP!|") && text.contains("|RETRY|") && text.contains("|MENU|"));

		// Retry: the same puzzle from the start
		keys(LEFT_SOFT);
		waitForMode(3);
		assertEquals(0, g.levelIndex);
		assertEquals(letters, PlayPuzzleTest.letters(PuzzleScreen.board));
		assertEquals(0, PuzzleScreen.round);
		assertEquals(0, PlayPuzzleTest.marked());
		assertTrue(PuzzleScreen.minutes == 0 && PuzzleScreen.seconds < 2);

		// Out of time again: Menu goes to the main menu
		nearLimit(limit);
		waitForMode(5);
		keys(RIGHT_SOFT);
		waitForMenu(0);
	}

	/** Puts the play clock a second before the limit (in whole minutes). */
	static void nearLimit(int minutes) {
		PuzzleScreen.seconds = 58;
		PuzzleScreen.minutes = minutes - 1;
		frames(2);
	}
}
