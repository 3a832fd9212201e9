package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.RealSteelMIDlet;

/** Pause and resume the MIDlet: sound and clock stop; the game goes on afterwards. */
public class PauseResumeTest {

	@Test
	public void hostPauseStopsSoundAndClock() throws Exception {
		start(JAD);
		choose(OPTIONS);
		waitForMenu(20);
		choose(SOUND_OFF);
		keys(RIGHT_SOFT);
		waitForMenu(0);
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		PuzzleScreen play = playScreen();

		// The host pauses the MIDlet while sound 2 plays
		final int clips = SilentMixer.clips.size();
		GameBase.screen.keyPressed(FIRE);
		GameBase.screen.keyReleased(FIRE);
		waitFor("pick sound", () -> SilentMixer.clips.size() > clips && SilentMixer.clips.get(clips).started);
		MIDletBridge.getMIDletAccess().pauseApp();
		SilentMixer.SilentClip sound = SilentMixer.clips.get(clips);
		assertTrue("the sound is stopped before its end", sound.closed && !sound.ended);
		frames(2);
		int[] clock = { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis };
		sleep(1200);
		assertEquals("the clock stands still", Arrays.toString(clock),
				Arrays.toString(new int[] { PuzzleScreen.minutes, PuzzleScreen.seconds, play.millis }));

		// Resumed: the pause menu, then play goes on
		MIDletBridge.getMIDletAccess().startApp();
		waitForMode(2);
		choosePause(RESUME);
		waitForMode(3);
		final int seconds = PuzzleScreen.seconds;
		waitFor("the clock runs again", () -> PuzzleScreen.seconds > seconds);
		quitPuzzle();

		// The canvas hidden on a menu: back, it asks for a tap first
		Display display = Display.getDisplay(RealSteelMIDlet.instance);
		Displayable canvas = display.getCurrent();
		display.setCurrent(new Form("other"));
		frames(4);
		display.setCurrent(canvas);
		frames(6);
		String text = shownText();
		assertTrue(text, text.contains("|TAP TO CONTINUE|"));
		assertFalse(text.contains("|PLAY|"));
		// A tap in the middle of the screen closes the dialog, and the main menu goes on as it was
		tap(120, 160);
		text = shownText();
		assertEquals(0, PuzzleMenuScreen.currentMenu);
		assertTrue(text, text.contains("|PLAY|"));
		choose(PLAY);
		waitForMenu(1);
	}
}
