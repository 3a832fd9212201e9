package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.TreeMap;

import org.junit.Test;

/** Start: LOADING with growing dots, the intro screen with the title image, then the main menu. */
public class StartTest {

	@Test
	public void loadingThenIntroThenMainMenu() {
		launch(JAD, "memory");
		// Text pixels of LOADING per number of dots (stage % 10: 0-1 none, 2-4 one, 5-7 two, 8-9 three)
		TreeMap<Integer, Integer> textPixels = new TreeMap<Integer, Integer>();
		int[] introFrame = null;
		long end = System.currentTimeMillis() + 15000;
		while (introFrame == null && System.currentTimeMillis() < end) {
			RealSteelGame g = game();
			if (g != null && g.isLoadingScreen && GameBase.screen != null) {
				int[] f = frame();
				int stage = lastFrameStage;
				if (stage > 0 && stage < 25) {
					for (int p : f) {
						assertTrue("loading screen is white text on black", (p >> 16) == (p & 0xFF) && (p >> 8 & 0xFF) == (p & 0xFF));
					}
					int phase = stage % 10;
					int dots = phase < 2 ? 0 : phase < 5 ? 1 : phase < 8 ? 2 : 3;
					textPixels.put(dots, f.length - count(f, 0));
				}
			} else if (state() == 0) {
				sleep(300);
				introFrame = frame();
				assertEquals("still the intro", 0, state());
			}
			sleep(2);
		}
		assertTrue("several dot counts seen while loading: " + textPixels, textPixels.size() >= 3);
		int previous = 0;
		for (int pixels : textPixels.values()) {
			assertTrue("each dot adds to the text: " + textPixels, pixels > previous);
			previous = pixels;
		}
		assertTrue("the intro screen came", introFrame != null);
		// The title image centred on black
		int[] title = new int[1];
		RealSteelGame.titleImage.getRGB(title, 0, 1, RealSteelGame.titleImage.getWidth() / 2,
				RealSteelGame.titleImage.getHeight() / 2, 1, 1);
		assertEquals("title image in the middle", title[0] & 0xFFFFFF, introFrame[160 * 240 + 120]);
		assertEquals("black around it", 0, introFrame[0]);
		assertEquals("black around it", 0, introFrame[319 * 240 + 239]);

		waitForMenu(0);
		recordText();
		String text = shownText();
		for (String row : new String[] { "PLAY", "OPTIONS", "HELP", "ABOUT", "STATISTICS", "EXIT" }) {
			assertTrue(row + " on the main menu: " + text, text.contains("|" + row + "|"));
		}
		// The Exit soft key's touch area at the bottom right leads to the exit prompt
		tapArea(29);
		waitForMenu(9);
	}
}
