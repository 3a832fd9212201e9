/*
 * Checks that the help text scrolls one line height per arrow key or arrow tap, and that About
 * draws the MIDlet-Name and MIDlet-Version of the shipped descriptor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Help and about: scrolling text with the arrows; About names the MIDlet and its version. */
public class HelpAboutTest {

	@Test
	public void helpScrollsAndAboutNamesTheMidlet() throws Exception {
		start(JAD);
		choose(HELP);
		waitForMenu(7);
		ScrollText text = game().scrollText;
		// frame() waits for a fresh whole frame, so the top pixels can be compared with the pixels
		// after scrolling.
		int[] top = frame();
		keys(DOWN, DOWN);
		// Each DOWN lowers scrollOffset by one lineHeight, so two presses give -2 * lineHeight.
		assertEquals(-2 * text.lineHeight, text.scrollOffset);
		assertFalse("the text moved", Arrays.equals(top, frame()));
		keys(UP);
		assertEquals(-text.lineHeight, text.scrollOffset);
		tapArea(1);
		assertEquals("the up arrow", 0, text.scrollOffset);
		tapArea(6);
		assertEquals("the down arrow", -text.lineHeight, text.scrollOffset);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		choose(ABOUT);
		waitForMenu(8);
		// The descriptor's "Name: value" lines load as Properties key/value pairs.
		Properties jad = new Properties();
		jad.load(new FileInputStream(JAD));
		String about = shownText();
		assertTrue(about, about.contains("|" + jad.getProperty("MIDlet-Name").toUpperCase() + "|"));
		assertTrue(about, about.contains("|VERSION " + jad.getProperty("MIDlet-Version") + "|"));
		keys(RIGHT_SOFT);
		waitForMenu(0);
	}
}
