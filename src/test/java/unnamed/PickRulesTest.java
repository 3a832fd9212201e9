package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Picking pairs (gap file 6, 2.1) on Expert puzzles, whose words run in all 8 directions: a pair
 * matches its two ends picked in either order, and only once; a found word marks exactly the
 * straight line between its ends (row, column or diagonal) with the new round. The words are
 * picked so that the line from the first pick to the second runs in each of the 8 directions.
 */
public class PickRulesTest {

	@Test
	public void eitherOrderOnceAndExactlyTheLine() {
		start(JAD);
		cheatOn();
		openPuzzleList(EXPERT);
		playPuzzle(1);
		RealSteelGame g = game();
		Set<Integer> directions = new HashSet<Integer>();
		int forward = 0, backward = 0;
		boolean repicked = false;
		for (int puzzle = 0; directions.size() < 8 && puzzle < 5; puzzle++) {
			if (puzzle > 0) {
				skip(1);
			}
			Board b = PuzzleScreen.board;
			int[] d = b.pairData;
			// Up to the word before the next-to-last, so that play stays in mode 3
			for (int p = 0; p < b.pairCount && PuzzleScreen.round < b.pairCount - 2 && directions.size() < 8; p++) {
				int c1 = d[4 * p], r1 = d[4 * p + 1], c2 = d[4 * p + 2], r2 = d[4 * p + 3];
				int dc = Integer.signum(c2 - c1), dr = Integer.signum(r2 - r1);
				boolean newForward = !directions.contains(dir(dc, dr)), newBackward = !directions.contains(dir(-dc, -dr));
				if (!newForward && !newBackward) {
					continue;
				}
				boolean back = newBackward && (!newForward || backward <= forward);
				int[] picks = back ? new int[] { c2, r2, c1, r1 } : new int[] { c1, r1, c2, r2 };
				int[][] rounds = copy(PuzzleScreen.foundRound);
				final int round = PuzzleScreen.round;
				pick(picks[0], picks[1], picks[2], picks[3]);
				waitFor("word " + p + " found", () -> PuzzleScreen.round == round + 1 && !movers());
				assertTrue(g.solvedPairs[p]);
				// The new round's cells are exactly the line from end to end; earlier finds stay
				boolean[][] line = line(c1, r1, c2, r2);
				for (int r = 0; r < 10; r++) {
					for (int c = 0; c < 10; c++) {
						String cell = "cell " + (c + 1) + "," + (r + 1) + " for " + c1 + "," + r1 + "-" + c2 + "," + r2;
						assertEquals(cell, line[r][c] ? round + 1 : rounds[r][c], PuzzleScreen.foundRound[r][c]);
						assertEquals(cell, PuzzleScreen.foundRound[r][c] > 0, PuzzleScreen.foundCells[r][c]);
					}
				}
				directions.add(back ? dir(-dc, -dr) : dir(dc, dr));
				forward += back ? 0 : 1;
				backward += back ? 1 : 0;

				// The found word picked again, in the other order: no match, nothing marked
				if (!repicked) {
					repicked = true;
					rounds = copy(PuzzleScreen.foundRound);
					pick(picks[2], picks[3], picks[0], picks[1]);
					frames(3);
					assertEquals("a found word is not found again", round + 1, PuzzleScreen.round);
					assertArrayEquals(rounds, PuzzleScreen.foundRound);
				}
			}
		}
		assertEquals("lines picked in all 8 directions", 8, directions.size());
		assertTrue("ends picked in both orders", forward > 0 && backward > 0);
	}

	static int dir(int dc, int dr) {
		return (dc + 1) * 3 + dr + 1;
	}

	/** The cells from (c1,r1) to (c2,r2), 1-based ends, along a row, column or 45-degree diagonal. */
	static boolean[][] line(int c1, int r1, int c2, int r2) {
		assertTrue("a straight line", c1 == c2 || r1 == r2 || Math.abs(c2 - c1) == Math.abs(r2 - r1));
		boolean[][] cells = new boolean[10][10];
		int n = Math.max(Math.abs(c2 - c1), Math.abs(r2 - r1));
		for (int k = 0; k <= n; k++) {
			cells[r1 - 1 + k * Integer.signum(r2 - r1)][c1 - 1 + k * Integer.signum(c2 - c1)] = true;
		}
		return cells;
	}

	static int[][] copy(int[][] a) {
		int[][] c = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i].clone();
		}
		return c;
	}
}
