package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/**
 * The hit test (Controller.findSlot) over the touch areas the running game registers on the main
 * menu, the puzzle list and the play screen: edges are inclusive, the first enabled area holding the
 * point wins, a point outside every area gives -1. Then the same through taps on the play screen.
 */
public class HitTestTest {

	private int shared, outside;

	@Test
	public void edgesCountFirstAreaWinsOutsideMisses() {
		start(JAD);
		checkAreas();
		openPuzzleList(ELEMENTARY);
		checkAreas();
		playPuzzle(1);
		checkAreas();
		assertTrue("some edge point lies in two areas", shared > 0);
		assertTrue("some point lies outside every area", outside > 0);

		// The up button's bottom-right corner also lies in the pause button, registered after it
		RealSteelGame g = game();
		int up = slot(1), pause = slot(27);
		HitArea a = GameCanvas.hitAreas[up];
		int x = a.bounds.x + a.bounds.width, y = a.bounds.y + a.bounds.height;
		assertTrue(up < pause && holds(GameCanvas.hitAreas[pause], x, y));
		int row = g.cursorY, col = g.cursorX;
		tap(x, y);
		assertEquals("the up button took the tap", row == 1 ? 10 : row - 1, g.cursorY);
		assertEquals(3, GameConfig.mode);
		// One pixel right of it is no area: nothing happens
		assertEquals(-1, g.controller.findSlot(x + 1, a.bounds.y));
		row = g.cursorY;
		tap(x + 1, a.bounds.y);
		assertEquals(row, g.cursorY);
		assertEquals(col, g.cursorX);
		assertEquals(3, GameConfig.mode);
		// One pixel below it only the pause button holds the point
		tap(x, y + 1);
		waitForMode(2);
	}

	/** Each corner of each area and the pixel beyond each of its edges. */
	private void checkAreas() {
		HitArea[] areas = GameCanvas.hitAreas;
		Controller c = game().controller;
		for (int i = 0; i < areas.length; i++) {
			int x = areas[i].bounds.x, y = areas[i].bounds.y, r = x + areas[i].bounds.width, b = y + areas[i].bounds.height;
			int[] points = { x, y, r, y, x, b, r, b, x - 1, y, r + 1, b, x, y - 1, r, b + 1 };
			for (int p = 0; p < points.length; p += 2) {
				int px = points[p], py = points[p + 1], first = -1, holders = 0;
				for (int j = areas.length - 1; j >= 0; j--) {
					if (holds(areas[j], px, py)) {
						first = j;
						holders++;
					}
				}
				String where = "(" + px + "," + py + ") of area " + i + " on menu " + PuzzleMenuScreen.currentMenu;
				assertEquals(where, first, c.findSlot(px, py));
				shared += holders > 1 ? 1 : 0;
				outside += first < 0 ? 1 : 0;
			}
		}
	}

	/** The area holds the point: enabled, and the point within its bounds, edges included. */
	static boolean holds(HitArea a, int x, int y) {
		return a.enabled && x >= a.bounds.x && x <= a.bounds.x + a.bounds.width && y >= a.bounds.y
				&& y <= a.bounds.y + a.bounds.height;
	}

	static int slot(int id) {
		for (int i = 0; i < GameCanvas.hitAreas.length; i++) {
			if (GameCanvas.hitAreas[i].id == id) {
				return i;
			}
		}
		throw new AssertionError("no area " + id);
	}
}
