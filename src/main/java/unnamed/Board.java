package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The 10 by 10 letter board of the play screen: its letters, the pairs to find (four 1-based ints
 * col1, row1, col2, row2 each), their words for the bottom ticker, and the board geometry and
 * cursor. Built-in puzzles come from the grid and pair entries of the puzzle packs, downloaded
 * ones from the record store named difficulty name + level index.
 */
public final class Board {

	// letters, cells[row][col]
	public char[][] cells = new char[10][10];
	// letters of a downloaded puzzle, row-major
	public char[] initialCells = new char[100];

	public int[] pairData;
	public String[] pairLabels;
	public int pairCount;

	// number of puzzles in the grid entry last read
	public int presetCount;

	// bottom ticker
	public int scrollIndex;
	public int scrollPos = 40;
	public int itemGap = 20;
	public int visibleCount;
	public int drawX;
	public int drawIndex;

	public int originX;
	public int originY;
	public int boardX;
	public int boardY;
	public int cellWidth = 22;
	public int cellHeight = 22;

	// 0-based cursor and first picked end
	public int cursorCol;
	public int cursorRow;
	public int firstCol;
	public int firstRow;

	// pair being examined, 1-based
	public int col1;
	public int row1;
	public int col2;
	public int row2;

	// pair entry last loaded and its resource id
	private byte[] pairTable;
	private int pairCode;

	/**
	 * Grid entry: byte 0 is the puzzle count, then 100 letters per puzzle, row-major.
	 */
	public void loadPuzzle(int index, int code) {
		byte[] data = ImageLoader.loadBytes(code);
		presetCount = data[0] & 0xFF;
		int ofs = 1 + index * 100;
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 10; c++) {
				cells[r][c] = (char) (data[ofs + r * 10 + c] & 0xFF);
			}
		}
	}

	/**
	 * Pair entry: byte 0 is the puzzle count, then per puzzle one byte n and 4n coordinate bytes.
	 */
	public void loadPairs(int code) {
		pairTable = ImageLoader.loadBytes(code);
		pairCode = code;
	}

	public int[] readPairs(int code, int id) {
		if (pairTable == null || pairCode != code) {
			loadPairs(code);
		}
		int pos = 1;
		for (int p = 0; p < id; p++) {
			pos += 1 + 4 * (pairTable[pos] & 0xFF);
		}
		int[] pairs = new int[4 * (pairTable[pos] & 0xFF)];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = pairTable[pos + 1 + i] & 0xFF;
		}
		return pairs;
	}

	/**
	 * Record 1 of the store holds 100 letters, one byte n and 4n coordinate bytes.
	 */
	public void loadNamedPuzzle(int index, String difficultyName) throws RecordStoreException {
		byte[] rec;
		RecordStore rs = RecordStore.openRecordStore(difficultyName + index, false);
		try {
			rec = rs.getRecord(1);
		} finally {
			rs.closeRecordStore();
		}
		for (int i = 0; i < 100; i++) {
			initialCells[i] = (char) (rec[i] & 0xFF);
		}
		pairData = new int[4 * (rec[100] & 0xFF)];
		for (int i = 0; i < pairData.length; i++) {
			pairData[i] = rec[101 + i] & 0xFF;
		}
	}

	/**
	 * The word read from end 1 to end 2 along a row, column or diagonal (1-based ends).
	 */
	public String pairLabel(int c1, int r1, int c2, int r2) {
		int dc = c2 > c1 ? 1 : (c2 < c1 ? -1 : 0);
		int dr = r2 > r1 ? 1 : (r2 < r1 ? -1 : 0);
		int steps = Math.max(Math.abs(c2 - c1), Math.abs(r2 - r1));
		StringBuffer word = new StringBuffer();
		for (int i = 0; i <= steps; i++) {
			word.append(cells[r1 - 1 + i * dr][c1 - 1 + i * dc]);
		}
		return word.toString();
	}
}
