package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved progress: per difficulty (0 Elementary, 1 Intermediate, 2 Expert) the downloaded
 * puzzles and the statistics, plus the unlocked cards, the first-play notice flag and the puzzle
 * unlock flags of RealSteelGame. Kept in record 1 of a RecordStore.
 */
public class Level {

	private static final String STORE = "WordSearch";

	// Downloaded puzzles - 1
	public int[] counts = { -1, -1, -1 };
	// Plays
	public int[] solvedCounts = new int[3];
	// Running score
	public int[] scores = new int[3];
	// Best time in seconds, 0 = none
	public int[] bestTimes = new int[3];
	// Summed time in seconds
	public int[] totalTimes = new int[3];

	public static Level create() {
		return new Level();
	}

	/**
	 * Loads the saved record, if there is one, and sizes RealSteelGame's flag arrays to the puzzle
	 * counts with the saved flags copied in.
	 */
	public void init() {
		RealSteelGame game = RealSteelGame.instance;
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try {
				if (rs.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
					for (int d = 0; d < 3; d++) {
						counts[d] = in.readInt();
						solvedCounts[d] = in.readInt();
						scores[d] = in.readInt();
						bestTimes[d] = in.readInt();
						totalTimes[d] = in.readInt();
					}
					GameConfig.cardsUnlocked = in.readInt();
					GameConfig.noticeAccepted = in.readBoolean();
					game.elementaryFlags = readFlags(in, game.puzzleCount + counts[0] + 1);
					game.intermediateFlags = readFlags(in, game.puzzleCount + counts[1] + 1);
					game.expertFlags = readFlags(in, game.puzzleCount + counts[2] + 1);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	// Reads one saved flag array into a new array of the given length
	private static byte[] readFlags(DataInputStream in, int length) throws IOException {
		byte[] saved = new byte[in.readInt()];
		in.readFully(saved);
		byte[] flags = new byte[length];
		System.arraycopy(saved, 0, flags, 0, Math.min(saved.length, length));
		return flags;
	}

	public void save() {
		RealSteelGame game = RealSteelGame.instance;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int d = 0; d < 3; d++) {
				out.writeInt(counts[d]);
				out.writeInt(solvedCounts[d]);
				out.writeInt(scores[d]);
				out.writeInt(bestTimes[d]);
				out.writeInt(totalTimes[d]);
			}
			out.writeInt(GameConfig.cardsUnlocked);
			out.writeBoolean(GameConfig.noticeAccepted);
			writeFlags(out, game.elementaryFlags);
			writeFlags(out, game.intermediateFlags);
			writeFlags(out, game.expertFlags);
			writeRecord(STORE, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	// Writes data as record 1 of the named store, which is made if needed
	static void writeRecord(String storeName, byte[] data) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(storeName, true);
		try {
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}

	private static void writeFlags(DataOutputStream out, byte[] flags) throws IOException {
		out.writeInt(flags.length);
		out.write(flags);
	}

	/**
	 * Drops unsaved changes by loading the saved record again.
	 */
	public void reset() {
		init();
	}

	/**
	 * Zeroes the statistics and saves. Downloads and unlock flags stay.
	 */
	public void clearStats() {
		for (int d = 0; d < 3; d++) {
			solvedCounts[d] = 0;
			scores[d] = 0;
			bestTimes[d] = 0;
			totalTimes[d] = 0;
		}
		save();
	}
}
