package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * Time limits (gap file 6, 2.1): play on a difficulty ends when the clock's minutes reach that
 * difficulty's own limit / 60, and goes on past the shorter limits of the others. Intermediate and
 * Expert here; Elementary is TimeOutTest's. The clock is moved as TimeOutTest moves it.
 */
public class TimeLimitTest {

	@Test
	public void intermediateAndExpertEndAtTheirOwnLimits() {
		start(JAD);
		RealSteelGame g = game();
		int[] limits = { g.elementaryLimit / 60, g.intermediateLimit / 60, g.expertLimit / 60 };
		int[] rows = { ELEMENTARY, INTERMEDIATE, EXPERT };
		for (int d = 1; d < 3; d++) {
			openPuzzleList(rows[d]);
			playPuzzle(1);
			assertEquals(d, PuzzleMenuScreen.difficulty);
			int shorter = 0;
			for (int other = 0; other < 3; other++) {
				if (limits[other] < limits[d]) {
					PuzzleScreen.seconds = 0;
					PuzzleScreen.minutes = limits[other];
					frames(3);
					assertEquals("still playing at " + limits[other] + " minutes on difficulty " + d, 3, GameConfig.mode);
					shorter++;
				}
			}
			assertTrue("a shorter limit was passed on difficulty " + d, shorter > 0);
			TimeOutTest.nearLimit(limits[d]);
			assertEquals("still playing just before the limit", 3, GameConfig.mode);
			waitForMode(5);
			assertEquals(limits[d], PuzzleScreen.minutes);
			keys(RIGHT_SOFT);
			waitForMenu(0);
		}
	}
}
