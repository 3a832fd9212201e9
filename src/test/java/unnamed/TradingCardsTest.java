/*
 * Plays with cheats on from the first Elementary puzzle to the fifth and solves it, checking the
 * unlock count goes from 0 to 1 and the notice shows. It then opens the cards screen through
 * Options and pages it by key and by touch, comparing the shown image pixel for pixel with the
 * card or locked picture. Last, it solves the fifth puzzle again and the sixth for the first time,
 * and checks that neither unlocks anything.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Trading cards: the fifth puzzle solved for the first time unlocks a card; the card pages. */
public class TradingCardsTest {

	@Test
	public void fifthPuzzleUnlocksACard() {
		start(JAD);
		cheatOn();
		openPuzzleList(ELEMENTARY);
		playPuzzle(1);
		// skip(4) moves from level index 0 to 4, the fifth puzzle, as the next line asserts.
		skip(4);
		assertEquals(4, game().levelIndex);
		assertEquals(0, GameConfig.cardsUnlocked);
		solve();
		assertEquals(1, GameConfig.cardsUnlocked);
		assertTrue(shownText().contains("|NEW CARD UNLOCKED!|"));
		keys(RIGHT_SOFT);
		waitForMenu(0);

		choose(OPTIONS);
		waitForMenu(20);
		choose(CARDS);
		waitForMenu(24);
		PuzzleMenuScreen m = game().menuData;
		Image card = ImageLoader.loadImage(StringTable.cardImageIds[0]);
		Image locked = ImageLoader.loadImage(58374);
		String text = shownText();
		assertTrue(text, text.contains("|TRADING CARDS|") && text.contains("|1 / 6|"));
		assertTrue("the unlocked card", same(card, m.pageImage));
		keys(RIGHT);
		assertTrue(shownText().contains("|2 / 6|"));
		assertTrue("locked picture", same(locked, m.pageImage));
		// From index 1, two left taps go to 0 and then wrap to 5, shown as 6 / 6.
		tapArea(2);
		tapArea(2);
		assertEquals("left from the first page wraps", 5, m.currentPage);
		assertTrue(shownText().contains("|6 / 6|"));
		assertTrue(same(locked, m.pageImage));
		tapArea(5);
		assertEquals("right from the last page wraps", 0, m.currentPage);
		assertTrue(same(card, m.pageImage));
		keys(RIGHT_SOFT);
		waitForMenu(20);
		keys(RIGHT_SOFT);
		waitForMenu(0);

		// Solving the fifth puzzle again unlocks nothing, nor does a first solve of the sixth
		openPuzzleList(ELEMENTARY);
		// playPuzzle(5) opens level index 4; after each solve the Left soft key returns to play,
		// and the loop asserts the next pass is at index 5.
		playPuzzle(5);
		for (int level = 4; level < 6; level++) {
			assertEquals(level, game().levelIndex);
			solve();
			assertEquals(1, GameConfig.cardsUnlocked);
			assertFalse(shownText().contains("|NEW CARD UNLOCKED!|"));
			keys(LEFT_SOFT);
			waitForMode(3);
		}
	}

	/**
	 * Arrays.equals fails on arrays of different lengths, so with equal widths the heights must
	 * match too.
	 */
	static boolean same(Image a, Image b) {
		int[] pa = new int[a.getWidth() * a.getHeight()], pb = new int[b.getWidth() * b.getHeight()];
		a.getRGB(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
		b.getRGB(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return a.getWidth() == b.getWidth() && Arrays.equals(pa, pb);
	}
}
