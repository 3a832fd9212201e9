package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import org.junit.Test;

/** Reset statistics: No keeps them; Yes zeroes statistics and scores and brings the first-play notice back. */
public class ResetStatisticsTest {

	@Test
	public void resetClearsStatisticsOnlyOnYes() {
		start(JAD);
		for (int difficulty : new int[] { ELEMENTARY, INTERMEDIATE }) {
			openPuzzleList(difficulty);
			playPuzzle(1);
			solve();
			keys(RIGHT_SOFT);
			waitForMenu(0);
		}
		Level stats = GameConfig.puzzleData;
		RealSteelGame g = game();
		String kept = Arrays.toString(stats.solvedCounts) + Arrays.toString(stats.scores) + Arrays.toString(stats.bestTimes)
				+ Arrays.toString(stats.totalTimes) + Arrays.toString(g.levelScores);
		assertEquals(1, stats.solvedCounts[0]);

		choose(OPTIONS);
		waitForMenu(20);
		choose(RESET_STATS);
		waitForMenu(21);
		assertTrue(shownText().contains("|RESET ALL STATS?|"));
		keys(RIGHT_SOFT);
		waitForMenu(20);
		assertEquals("No keeps them", kept, Arrays.toString(stats.solvedCounts) + Arrays.toString(stats.scores)
				+ Arrays.toString(stats.bestTimes) + Arrays.toString(stats.totalTimes) + Arrays.toString(g.levelScores));

		choose(RESET_STATS);
		waitForMenu(21);
		keys(LEFT_SOFT);
		waitForMenu(20);
		String zero = "[0, 0, 0]";
		assertEquals(zero + zero + zero + zero + zero, Arrays.toString(stats.solvedCounts) + Arrays.toString(stats.scores)
				+ Arrays.toString(stats.bestTimes) + Arrays.toString(stats.totalTimes) + Arrays.toString(g.levelScores));
		assertFalse(GameConfig.noticeAccepted);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		choose(STATISTICS);
		waitForMenu(10);
		StatisticsTest.tab("ELEMENTARY", "0", "0", "0", " - ", "0");
		keys(RIGHT_SOFT);
		waitForMenu(0);

		// The solved puzzle stays solved, and the first-play notice is back
		openPuzzleList(ELEMENTARY);
		tapPuzzle(2);
		waitForMenu(5);
	}
}
