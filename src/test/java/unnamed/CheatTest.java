/*
 * Drives the game through GameDriver to check the Help-page cheat: the pattern LEFT, LEFT, RIGHT,
 * RIGHT, LEFT sets GameConfig.autoPlay and shows a message, after which '#' in a puzzle lights
 * every cell of every word and '*' moves on to the next puzzle, including when keys arrive as a
 * repeat plus release. The reverse pattern clears autoPlay, and both keys then do nothing.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Cheat: the key pattern on the Help page; '#' lights every word, '*' skips; the reverse pattern ends it. */
public class CheatTest {

	@Test
	public void cheatPatternOnAndOff() {
		start(JAD);
		choose(HELP);
		waitForMenu(7);
		keys(LEFT, LEFT, RIGHT, RIGHT, LEFT);
		assertTrue(GameConfig.autoPlay);
		assertTrue(shownText().contains("|CHEAT ACTIVATED.|"));
		waitFor("cheat message over", () -> game().menuData.menuController.cheatMessageTimer >= 20);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		openPuzzleList(ELEMENTARY);
		// playPuzzle is 1-based while levelIndex is 0-based, so puzzle 1 is levelIndex 0 and the
		// skip below makes it 1.
		playPuzzle(1);
		keys(Canvas.KEY_POUND);
		frames(2);
		assertArrayEquals("every word's cells lit", wordCells(PuzzleScreen.board), playScreen().selected);
		assertTrue("drawn lit", count(frame(), 0x2CA2DE) > 0);
		keys(Canvas.KEY_STAR);
		waitFor("next puzzle", () -> game().levelIndex == 1);
		assertEquals(3, GameConfig.mode);
		assertTrue("the skipped puzzle counts as solved", game().isUnlocked(0, "Elementary"));
		pressAgain(Canvas.KEY_POUND, Canvas.KEY_NUM3);
		assertArrayEquals("lit again", wordCells(PuzzleScreen.board), playScreen().selected);
		pressAgain(Canvas.KEY_STAR, Canvas.KEY_NUM8);
		waitFor("skipped again", () -> game().levelIndex == 2);
		quitPuzzle();

		choose(HELP);
		waitForMenu(7);
		keys(RIGHT, RIGHT, LEFT, LEFT, RIGHT);
		assertFalse(GameConfig.autoPlay);
		assertTrue(shownText().contains("|CHEAT DEACTIVATED.|"));
		waitFor("cheat message over", () -> game().menuData.menuController.cheatMessageTimer >= 20);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		openPuzzleList(ELEMENTARY);
		playPuzzle(2);
		keys(Canvas.KEY_POUND, Canvas.KEY_STAR);
		frames(2);
		assertEquals("nothing lit", 0, lit(playScreen().selected));
		// Puzzle 2 is levelIndex 1; still 1 after '*' means no skip happened.
		assertEquals("no skip", 1, game().levelIndex);
	}

	/** A shifted key pressed again as MicroEmulator reports it: a repeat, then the release under the unshifted key. */
	static void pressAgain(int code, int releaseCode) {
		GameBase.screen.keyRepeated(code);
		GameBase.screen.keyReleased(releaseCode);
		frames(4);
	}

	/** The cells covered by the board's words. */
	static boolean[][] wordCells(Board b) {
		boolean[][] cells = new boolean[10][10];
		int[] d = b.pairData;
		for (int i = 0; i < d.length; i += 4) {
			int n = Math.max(Math.abs(d[i + 2] - d[i]), Math.abs(d[i + 3] - d[i + 1]));
			for (int k = 0; k <= n; k++) {
				cells[d[i + 1] - 1 + k * Integer.signum(d[i + 3] - d[i + 1])][d[i] - 1 + k * Integer.signum(d[i + 2] - d[i])] = true;
			}
		}
		return cells;
	}

	static int lit(boolean[][] cells) {
		int n = 0;
		for (boolean[] row : cells) {
			for (boolean c : row) {
				n += c ? 1 : 0;
			}
		}
		return n;
	}
}
