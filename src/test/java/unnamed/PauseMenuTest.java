package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import org.junit.Test;

/** Pause menu: Resume, Sound, Help (scrolling text), Quit with its prompt; the clock stands still. */
public class PauseMenuTest {

	@Test
	public void pauseMenuStopsTheClock() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		PuzzleScreen play = playScreen();
		waitFor("the clock runs", () -> PuzzleScreen.seconds >= 1);

		keys(LEFT_SOFT);
		waitForMode(2);
		String text = shownText();
		for (String row : new String[] { "RESUME", "SOUND: OFF", "HELP", "QUIT" }) {
			assertTrue(row + ": " + text, text.contains("|" + row + "|"));
		}
		int[] clock = { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis };
		sleep(1200);
		assertEquals("the clock stands still", Arrays.toString(clock),
				Arrays.toString(new int[] { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis }));

		// Help: scrolling text, back to the menu
		choosePause(HELP);
		waitFor("help page", () -> PuzzleScreen.menuIndex == 2);
		int[] top = frame();
		keys(DOWN);
		assertTrue("scrolled down", game().scrollText.scrollOffset < 0);
		assertFalse("the text moved", Arrays.equals(top, frame()));
		keys(UP);
		assertEquals(0, game().scrollText.scrollOffset);
		keys(RIGHT_SOFT);
		waitFor("pause menu", () -> PuzzleScreen.menuIndex == 0);

		// Resume: the clock goes on
		choosePause(RESUME);
		waitForMode(3);
		final int seconds = PuzzleScreen.seconds;
		waitFor("the clock runs again", () -> PuzzleScreen.seconds > seconds);

		// Quit asks first; No keeps the puzzle, Yes goes to the main menu
		keys(LEFT_SOFT);
		waitForMode(2);
		choosePause(QUIT);
		waitFor("quit prompt", () -> PuzzleScreen.menuIndex == 3);
		assertTrue(shownText().contains("|QUIT THIS PUZZLE?|"));
		keys(RIGHT_SOFT);
		waitFor("pause menu", () -> PuzzleScreen.menuIndex == 0);
		assertEquals(2, GameConfig.mode);
		choosePause(QUIT);
		waitFor("quit prompt", () -> PuzzleScreen.menuIndex == 3);
		keys(LEFT_SOFT);
		waitForMenu(0);
	}
}
