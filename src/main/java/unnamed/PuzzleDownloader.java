package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads a batch of extra puzzles for the chosen difficulty on its own thread. GET
 * Puzzle-URL?difficulty=name&start=n answers 200 with one byte k and k records of [100 letters][n]
 * [4n coordinates], or 404 when no more are available. Each record goes to record 1 of the store
 * named difficulty name + level index; the download count is then raised and saved.
 */
public final class PuzzleDownloader implements Runnable {

	public volatile boolean busy;
	public boolean succeeded;
	public String failureMessage = "";

	private RealSteelGame renderer;

	public PuzzleDownloader(RealSteelGame renderer) {
		this.renderer = renderer;
	}

	// called before the thread starts, so that paint() never sees a stale result
	public void prepare() {
		busy = true;
		succeeded = false;
		failureMessage = "";
	}

	public void run() {
		HttpConnection conn = null;
		DataInputStream in = null;
		try {
			int difficulty = PuzzleMenuScreen.difficulty;
			String name = renderer.difficultyName;
			int start = GameConfig.puzzleData.counts[difficulty] + 1;
			int regular = renderer.puzzleCount;
			String url = renderer.midlet.getAppProperty("Puzzle-URL");
			conn = (HttpConnection) Connector.open(url + "?difficulty=" + name + "&start=" + start);
			conn.setRequestMethod(HttpConnection.GET);
			int code = conn.getResponseCode();
			if (code == HttpConnection.HTTP_NOT_FOUND) {
				failureMessage = "Puzzles not available";
				return;
			}
			if (code != HttpConnection.HTTP_OK) {
				failureMessage = "HTTP " + code;
				return;
			}
			in = conn.openDataInputStream();
			int k = in.readUnsignedByte();
			for (int i = 0; i < k; i++) {
				byte[] head = new byte[101];
				in.readFully(head);
				byte[] rec = new byte[101 + 4 * (head[100] & 0xFF)];
				System.arraycopy(head, 0, rec, 0, 101);
				in.readFully(rec, 101, rec.length - 101);
				Level.writeRecord(name + (regular + start + i), rec);
			}
			GameConfig.puzzleData.counts[difficulty] += k;
			GameConfig.puzzleData.save();
			succeeded = true;
		} catch (Exception e) {
			failureMessage = e.toString();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (IOException e) {
			}
			busy = false;
		}
	}
}
