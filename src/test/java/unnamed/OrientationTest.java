/*
 * Drives a started game into play, turns the emulated display to landscape and back, and checks
 * that the game flags the wrong orientation, covers the whole canvas with a mostly white prompt
 * and freezes the clock until portrait returns it to the pause menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Wrong orientation: a canvas that is not 240 wide shows the switch-back prompt; back at 240 the game resumes. */
public class OrientationTest {

	@Test
	public void landscapeShowsThePromptAndPortraitResumes() {
		start(JAD);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		PuzzleScreen play = playScreen();
		// A running clock first, so the later standstill check means something.
		waitFor("the clock runs", () -> PuzzleScreen.seconds >= 1);

		resize(320, 240);
		waitFor("rotated", () -> game().wrongOrientation);
		frames(3);
		int[] f = frame();
		assertEquals("the whole 320 x 240 canvas", 320 * 240, f.length);
		int white = count(f, 0xFFFFFF), dark = 0;
		for (int p : f) {
			// Counts pixels whose low (blue) byte is below 0x80 as dark text.
			dark += (p & 0xFF) < 0x80 ? 1 : 0;
		}
		assertTrue("a white screen with the two lines of text: " + white + " " + dark, white > f.length * 9 / 10 && dark > 200);
		// After 1.2 s a running clock would pass a full second, so equal snapshots show play
		// stopped.
		int[] clock = { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis };
		sleep(1200);
		assertEquals("play stands still", Arrays.toString(clock),
				Arrays.toString(new int[] { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis }));

		resize(240, 320);
		waitFor("portrait again", () -> !game().wrongOrientation);
		// Portrait returns to the pause menu, so Resume is needed before the clock moves.
		waitForMode(2);
		assertEquals(240 * 320, frame().length);
		choosePause(RESUME);
		waitForMode(3);
		final int seconds = PuzzleScreen.seconds;
		waitFor("the clock runs again", () -> PuzzleScreen.seconds > seconds);
	}

	/** Resizes MicroEmulator's resizable display as its window does, and tells the MIDlet. */
	static void resize(int width, int height) {
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width,
				height));
		// The rectangle is set first so that sizeChanged reports the new size.
		MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
	}
}
