package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Statistics: one tab per difficulty with solved, score, best and average time, total score. */
public class StatisticsTest {

	@Test
	public void statisticsFromTheResultsPlayed() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		solve();
		RealSteelGame g = game();
		int time1 = g.elapsedSeconds, score1 = g.sessionScore;
		keys(LEFT_SOFT);
		waitForMode(3);
		// a second time longer by 2 s or more, so that the average differs from the best
		waitFor("a longer second time", () -> g.elapsedSeconds >= time1 + 2);
		solve();
		int time2 = g.elapsedSeconds, score2 = g.sessionScore;
		keys(RIGHT_SOFT);
		waitForMenu(0);

		choose(STATISTICS);
		waitForMenu(10);
		String total = "" + (score1 + score2);
		tab("ELEMENTARY", "2", total, "" + Math.min(time1, time2), "" + (time1 + time2) / 2, total);
		keys(RIGHT);
		tab("INTERMEDIATE", "0", "0", "0", " - ", total);
		keys(LEFT, LEFT);
		tab("EXPERT", "0", "0", "0", " - ", total);
		tapArea(5);
		tab("ELEMENTARY", "2", total, "" + Math.min(time1, time2), "" + (time1 + time2) / 2, total);
		keys(RIGHT_SOFT);
		waitForMenu(0);
	}

	/** The tab shown has this name and each label is followed by its value. */
	static void tab(String name, String solved, String score, String best, String average, String total) {
		List<String> shown = shown();
		String all = shown.toString();
		assertTrue(name + " tab: " + all, shown.contains(name));
		String[] rows = { "SOLVED", solved, "SCORE", score, "BEST TIME", best, "AVERAGE TIME", average, "TOTAL SCORE", total };
		int at = shown.indexOf(rows[0]);
		assertTrue(all, at >= 0);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(all, rows[i], shown.get(at + i));
		}
	}
}
