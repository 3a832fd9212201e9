package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.RealSteelMIDlet;

/**
 * Saved progress: play, quit through Exit, start again in a new JVM over the same file record
 * store (MicroEmulator's, under user.home) and find the same solved puzzles, statistics, card,
 * downloads and first-play flag.
 */
public class SavedProgressTest {

	@Test
	public void progressSurvivesARestart() throws Exception {
		File home = new File("target/test-home/restart-" + System.nanoTime()).getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		int port = freePort();
		Process server = startServer(port);
		String jad = jad(JAD, "Puzzle-URL", "http://127.0.0.1:" + port + "/puzzles");
		String before;
		try {
			launch(jad, "file");
			waitForMenu(0);
			recordText();
			cheatOn();
			download(ELEMENTARY);
			waitForMenu(14);
			keys(LEFT_SOFT);
			waitForMenu(3);
			tapArea(27, 0);
			waitForMenu(4);
			playPuzzle(1);
			skip(4);
			solve();
			keys(RIGHT_SOFT);
			waitForMenu(0);
			before = savedState();
			assertTrue(before, GameConfig.cardsUnlocked == 1 && GameConfig.puzzleData.solvedCounts[0] == 1
					&& GameConfig.puzzleData.counts[0] == 9 && GameConfig.noticeAccepted);
		} finally {
			stopServer(server);
		}
		keys(RIGHT_SOFT);
		waitForMenu(9);
		keys(LEFT_SOFT);
		waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != RealSteelMIDlet.instance);

		Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-Djava.awt.headless=true", "-cp", System.getProperty("surefire.test.class.path",
						System.getProperty("java.class.path")), GameDriver.class.getName(), jad).redirectErrorStream(true).start();
		String after = null;
		BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()));
		for (String line; (line = out.readLine()) != null;) {
			if (line.startsWith("STATE ")) {
				after = line.substring(6);
			}
		}
		second.waitFor();
		assertEquals(before, after);
	}
}
