package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import org.junit.Test;

/** Sound on/off: the Options row and the pause-menu row flip; with sound on the sounds play. */
public class SoundTest {

	@Test
	public void soundRowsFlipAndSoundsPlayOnlyWhenOn() {
		start(JAD);
		assertFalse(RealSteelGame.soundEnabled);
		choose(OPTIONS);
		waitForMenu(20);
		assertTrue(shownText().contains("|SOUND: OFF|"));
		int clips = SilentMixer.clips.size();
		choose(SOUND_OFF);
		assertTrue(RealSteelGame.soundEnabled);
		assertTrue(shownText().contains("|SOUND: ON|"));
		assertEquals("the sound-on sound", Arrays.asList(1), SilentMixer.played(clips));

		// The main menu plays sound 0 while sound is on
		clips = SilentMixer.clips.size();
		keys(RIGHT_SOFT);
		waitForMenu(0);
		assertEquals(Arrays.asList(0), SilentMixer.played(clips));

		// In play, picking a cell plays sound 2; the pause menu's row turns sound off
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		clips = SilentMixer.clips.size();
		keys(FIRE);
		assertEquals(Arrays.asList(2), SilentMixer.played(clips));
		keys(LEFT_SOFT);
		waitForMode(2);
		assertTrue(shownText().contains("|SOUND: ON|"));
		choosePause(SOUND_ON);
		assertFalse(RealSteelGame.soundEnabled);
		assertTrue(shownText().contains("|SOUND: OFF|"));
		choosePause(RESUME);
		waitForMode(3);
		clips = SilentMixer.clips.size();
		keys(FIRE);
		frames(3);
		assertEquals("silent with sound off", 0, SilentMixer.played(clips).size());
	}
}
