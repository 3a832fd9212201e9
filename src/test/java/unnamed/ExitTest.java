package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.RealSteelMIDlet;

/** Exit: Exit soft key -> Yes destroys the MIDlet; No returns to the main menu. */
public class ExitTest {

	@Test
	public void exitAsksThenDestroysTheMidlet() {
		start(JAD);
		keys(RIGHT_SOFT);
		waitForMenu(9);
		String text = shownText();
		assertTrue(text, text.contains("|EXIT THE GAME?|") && text.contains("|YES|") && text.contains("|NO|"));
		keys(RIGHT_SOFT);
		waitForMenu(0);
		assertSame(RealSteelMIDlet.instance, MIDletBridge.getCurrentMIDlet());

		keys(RIGHT_SOFT);
		waitForMenu(9);
		Thread loop = (Thread) field(GameBase.screen, GameBase.class, "thread");
		GameBase.screen.keyPressed(LEFT_SOFT);
		GameBase.screen.keyReleased(LEFT_SOFT);
		// notifyDestroyed: MicroEmulator drops the MIDlet and starts its launcher in its place
		waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != RealSteelMIDlet.instance);
		// A destroyed MIDlet leaves no thread of its own running
		waitFor("the frame loop ends", 3000, () -> !loop.isAlive());
	}
}
