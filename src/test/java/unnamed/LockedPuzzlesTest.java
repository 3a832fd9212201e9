package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Locked and solved puzzles: which puzzles can be chosen, the solved icon, replaying a solved one. */
public class LockedPuzzlesTest {

	@Test
	public void onlyPlayablePuzzlesOpenAndReplayScoresNothing() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		// Puzzles 1-5 are listed: 1 is playable, 2-5 are locked behind a locked one
		assertEquals(0, icons(game().solvedIcon));
		assertEquals(4, icons(game().lockIcon));
		tapPuzzle(3);
		frames(6);
		assertEquals("a locked puzzle does not open", 4, PuzzleMenuScreen.currentMenu);
		assertEquals(1, state());

		playPuzzle(1);
		solve();
		RealSteelGame g = game();
		int score = g.levelScores[0];
		assertTrue(score > 0);
		assertEquals(1, GameConfig.puzzleData.solvedCounts[0]);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		openPuzzleList(ELEMENTARY);
		assertEquals("puzzle 1 shows the solved icon", 1, icons(g.solvedIcon));
		assertEquals("3-5 stay locked behind 2", 3, icons(g.lockIcon));
		tapPuzzle(2);
		waitForMode(3);
		assertEquals("the puzzle after a solved one opens", 1, g.levelIndex);
		quitPuzzle();

		openPuzzleList(ELEMENTARY);
		tapPuzzle(1);
		waitForMenu(19);
		assertTrue("play again prompt", shownText().contains("|PLAY AGAIN|"));
		keys(LEFT_SOFT);
		waitForMode(3);
		assertEquals(0, g.levelIndex);
		solve();
		assertEquals("no second score", 0, g.sessionScore);
		assertEquals(score, g.levelScores[0]);
		assertEquals(score, GameConfig.puzzleData.scores[0]);
		assertEquals("no second play counted", 1, GameConfig.puzzleData.solvedCounts[0]);
	}

	/** How many copies of a list icon (a flat one-colour picture) the puzzle list shows. */
	static int icons(Image icon) {
		int[] c = new int[1];
		icon.getRGB(c, 0, 1, 0, 0, 1, 1);
		return count(frame(), c[0] & 0xFFFFFF) / (icon.getWidth() * icon.getHeight());
	}
}
