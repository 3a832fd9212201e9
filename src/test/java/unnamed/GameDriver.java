/*
 * Test harness: starts main.RealSteelMIDlet in MicroEmulator 2.0.4 headless inside this JVM (the
 * resizable 240 x 320 device, the game's classes on the system class loader so that tests read its
 * statics), sends keys and taps to the canvas and waits for the game to reach a state. Each test
 * class runs in a JVM of its own (pom.xml: reuseForks false), because the game keeps its state in
 * statics. Screens are read back as the texts the game draws with its bitmap font (a recorder around
 * RealSteelGame.textRenderer) and as the pixels of each finished frame. main() is the second start of
 * the restart test: it runs in a child JVM over the same file record store and prints the saved
 * state it finds.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

final class GameDriver {

	// Device key codes of MicroEmulator's default key table (gap file 1, 2.4)
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	// String table ids (src/build/data/strings.txt) of the menu rows the tests choose
	static final int PLAY = 8, PLAY_PUZZLES = 37, MORE_PUZZLES = 38, ELEMENTARY = 40, INTERMEDIATE = 41, EXPERT = 42,
			DOWNLOAD = 59, OPTIONS = 99, SOUND_ON = 6, SOUND_OFF = 7, CARDS = 122, RESET_STATS = 17, HELP = 56, ABOUT = 12,
			STATISTICS = 79, RESUME = 16, QUIT = 18;

	static final String JAD = "src/main/jad/wordsearch.jad";
	static final String UPSELL_JAD = "src/main/jad/wordsearch-upsell.jad";

	/** URLs the MIDlet asked the platform to open. */
	static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());

	private GameDriver() {
	}

	// ---- start ----

	/** Starts the MIDlet with this descriptor over a memory record store and waits for the main menu. */
	static void start(String jad) {
		launch(jad, "memory");
		waitForMenu(0);
		recordText();
	}

	/** Starts the MIDlet; rms is "memory" or "file" (under user.home/.microemulator). */
	static void launch(String jad, String rms) {
		System.setProperty("java.awt.headless", "true");
		final NoUiDisplayComponent screen = new NoUiDisplayComponent();
		// After each paint MicroEmulator reports the finished screen: the game's frame is complete then
		screen.addDisplayRepaintListener(new DisplayRepaintListener() {
			public void repaintInvoked(MutableImage image) {
				Image frame = GameBase.screen == null ? null : (Image) field(GameBase.screen, GameBase.class, "frame");
				if (frame != null) {
					int[] rgb = new int[frame.getWidth() * frame.getHeight()];
					frame.getRGB(rgb, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
					for (int i = 0; i < rgb.length; i++) {
						rgb[i] &= 0xFFFFFF;
					}
					lastFrame = new Object[] { rgb, GameConfig.stage };
					frameCount++;
				}
			}
		});
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent displayComponent = screen;
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod() {
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fontManager;
			}

			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			// The host's handling of MIDlet.platformRequest: recorded, nothing is opened.
			public boolean platformRequest(String url) {
				platformRequests.add(url);
				return false;
			}
		};
		Common emulator = new Common(context);
		List<String> args = new ArrayList<String>(Arrays.asList("--rms", rms, "--appclassloader", "system",
				"--resizableDevice", "240", "320", "--propertiesjad", new File(jad).getAbsolutePath(),
				"main.RealSteelMIDlet"));
		emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true,
				false), J2SEDevice.class);
		emulator.initMIDlet(true);
	}

	/** A copy of a descriptor with some properties replaced or added (name, value, ...). */
	static String jad(String base, String... props) throws Exception {
		List<String> lines = new ArrayList<String>(Files.readAllLines(new File(base).toPath()));
		for (int p = 0; p < props.length; p += 2) {
			boolean found = false;
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).startsWith(props[p] + ":")) {
					lines.set(i, props[p] + ": " + props[p + 1]);
					found = true;
				}
			}
			if (!found) {
				lines.add(props[p] + ": " + props[p + 1]);
			}
		}
		File f = File.createTempFile("wordsearch", ".jad");
		f.deleteOnExit();
		Files.write(f.toPath(), lines);
		return f.getPath();
	}

	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Starts the stand-in puzzle server (stubs/PuzzleServer.java) on 127.0.0.1:port and waits until it answers. */
	static Process startServer(int port) throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PuzzleServer.java",
				"" + port, "target/stub-puzzles").inheritIO().start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new java.net.Socket("127.0.0.1", port).close();
				return server;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end || !server.isAlive()) {
					server.destroy();
					fail("the stand-in server did not start");
				}
				Thread.sleep(100);
			}
		}
	}

	static void stopServer(Process server) throws Exception {
		server.destroy();
		server.waitFor();
	}

	/** Records [100 letters][n][4n] of a stand-in pool file (target/stub-puzzles/<Difficulty>.bin). */
	static List<byte[]> pool(String difficulty) throws Exception {
		byte[] all = Files.readAllBytes(new File("target/stub-puzzles/" + difficulty + ".bin").toPath());
		List<byte[]> records = new ArrayList<byte[]>();
		for (int at = 0; at < all.length;) {
			int length = 101 + 4 * (all[at + 100] & 0xFF);
			records.add(Arrays.copyOfRange(all, at, at + length));
			at += length;
		}
		return records;
	}

	/** Main menu -> Play -> Get more puzzles -> Download puzzles -> the difficulty -> Yes: the download runs. */
	static void download(int difficultyId) {
		downloadPrompt(difficultyId);
		keys(LEFT_SOFT);
	}

	/** The same up to the difficulty's confirmation (menu 22). */
	static void downloadPrompt(int difficultyId) {
		choose(PLAY);
		waitForMenu(1);
		choose(MORE_PUZZLES);
		waitForMenu(11);
		choose(DOWNLOAD);
		waitForMenu(2);
		choose(difficultyId);
		waitForMenu(22);
	}

	// ---- waiting and reading ----

	static RealSteelGame game() {
		return RealSteelGame.instance;
	}

	/** The Controller's screen: 0 intro, 1 menus, 2 play; -1 before loading ends. */
	static int state() {
		RealSteelGame g = RealSteelGame.instance;
		return g == null || g.controller == null ? -1 : g.controller.getCurrentIndex();
	}

	static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, 15000, condition);
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what + " (state " + state() + ", menu " + PuzzleMenuScreen.currentMenu
							+ ", mode " + GameConfig.mode + ")");
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitForMenu(final int menu) {
		waitFor("menu " + menu, () -> state() == 1 && PuzzleMenuScreen.currentMenu == menu && !switchPending());
		frames(2);
	}

	static void waitForMode(final int mode) {
		waitFor("mode " + mode, () -> state() == 2 && GameConfig.mode == mode && !switchPending());
		frames(2);
	}

	static void frames(int n) {
		sleep(n * 35L);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static Object field(Object target, Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean switchPending() {
		return ((Integer) field(game().controller, Controller.class, "pendingIndex")) >= 0;
	}

	// Texts drawn with the game's bitmap font while recording: drawText strings, and board letters
	// (drawGlyph) as GLYPH + letter
	static final String GLYPH = "\u0001";
	private static final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());
	/** The font each text was last drawn in. */
	static final Map<String, Sprite[]> fontOf = Collections.synchronizedMap(new HashMap<String, Sprite[]>());
	private static volatile boolean recording;

	/** Puts a recorder around the game's TextDrawer (RealSteelGame.textRenderer) that passes every call on. */
	static void recordText() {
		TextDrawer real = game().textRenderer;
		TextDrawer recorder = new TextDrawer() {
			public void drawText(Graphics g, String s, int x, int y, int anchor) {
				if (recording) {
					drawn.add(s);
					fontOf.put(s, font);
				}
				super.drawText(g, s, x, y, anchor);
			}

			public void drawGlyph(Graphics g, char c, int x, int y, int anchor) {
				if (recording) {
					drawn.add(GLYPH + c);
				}
				super.drawGlyph(g, c, x, y, anchor);
			}
		};
		recorder.font = real.font;
		game().textRenderer = recorder;
	}

	/** The texts the game draws with its font over the next frames (menus repaint every 70 ms). */
	static List<String> shown() {
		drawn.clear();
		recording = true;
		sleep(300);
		recording = false;
		synchronized (drawn) {
			return new ArrayList<String>(drawn);
		}
	}

	/** shown(), upper-cased and joined by '|'. */
	static String shownText() {
		StringBuilder b = new StringBuilder("|");
		for (String s : shown()) {
			b.append(s.toUpperCase()).append('|');
		}
		return b.toString();
	}

	// The last frame shown: its pixels and GameConfig.stage at the time
	private static volatile Object[] lastFrame;
	private static volatile int frameCount;
	/** GameConfig.stage when the frame that frame() returned was shown. */
	static int lastFrameStage;

	/** The next whole frame the game shows (GameBase's off-screen frame) as 0xRRGGBB pixels, row by row. */
	static int[] frame() {
		final int n = frameCount;
		waitFor("a frame", () -> frameCount > n + 1);
		Object[] last = lastFrame;
		lastFrameStage = (Integer) last[1];
		return (int[]) last[0];
	}

	static int count(int[] pixels, int rgb) {
		int n = 0;
		for (int p : pixels) {
			if (p == rgb) {
				n++;
			}
		}
		return n;
	}

	// ---- input ----

	/** Presses and releases device keys, one after the other, then waits until the game has taken them. */
	static void keys(int... codes) {
		for (int code : codes) {
			GameBase.screen.keyPressed(code);
			GameBase.screen.keyReleased(code);
			waitFor("key " + code + " taken", () -> ((Integer) field(GameBase.screen, GameBase.class, "keyCount")) == 0);
		}
		frames(2);
	}

	/** Taps a point of the canvas. */
	static void tap(int x, int y) {
		GameBase.screen.pointerPressed(x, y);
		frames(2);
		GameBase.screen.pointerReleased(x, y);
		frames(3);
	}

	/** Taps the middle of the n-th touch area with this id (n counted from 0). */
	static void tapArea(int id, int n) {
		HitArea[] areas = GameCanvas.hitAreas;
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].enabled && areas[i].id == id && n-- == 0) {
				tap(areas[i].bounds.x + areas[i].bounds.width / 2, areas[i].bounds.y + areas[i].bounds.height / 2);
				return;
			}
		}
		fail("no touch area " + id);
	}

	static void tapArea(int id) {
		tapArea(id, 0);
	}

	// ---- menus ----

	/** On the menu shown, moves the selection with the arrow keys to the row labelled textId and fires. */
	static void choose(int textId) {
		chooseRow(game().menuData.menuController, PuzzleMenuScreen.currentMenu, textId);
	}

	/** The same on the pause menu of the play screen. */
	static void choosePause(int textId) {
		chooseRow(PuzzleScreen.menu, PuzzleScreen.menuIndex, textId);
	}

	private static void chooseRow(MenuList list, int item, int textId) {
		int row = -1;
		for (int i = 0; i < list.items[item].count; i++) {
			if (list.slots[i].value == textId) {
				row = i;
			}
		}
		if (row < 0) {
			fail("menu " + item + " has no row " + textId);
		}
		for (int n = 0; list.items[item].selected != row && n < 20; n++) {
			keys(DOWN);
		}
		keys(FIRE);
	}

	/** Help page, then left, left, right, right, left (the cheat) and back to the main menu. */
	static void cheatOn() {
		choose(HELP);
		waitForMenu(7);
		keys(LEFT, LEFT, RIGHT, RIGHT, LEFT);
		waitFor("cheat message over", () -> game().menuData.menuController.cheatMessageTimer >= 20);
		keys(RIGHT_SOFT);
		waitForMenu(0);
	}

	/** Pause menu -> Quit -> Yes: back to the main menu. */
	static void quitPuzzle() {
		keys(LEFT_SOFT);
		waitForMode(2);
		choosePause(QUIT);
		waitFor("quit prompt", () -> PuzzleScreen.menuIndex == 3);
		keys(LEFT_SOFT);
		waitForMenu(0);
	}

	/** '*': with the cheat on, skips n puzzles. */
	static void skip(int n) {
		for (int i = 0; i < n; i++) {
			final int level = game().levelIndex;
			keys(Canvas.KEY_STAR);
			waitFor("puzzle skipped", () -> game().levelIndex == level + 1);
		}
	}

	/** Main menu -> Play -> Play puzzles -> the difficulty (ELEMENTARY...): the puzzle list (10 puzzles, no range list). */
	static void openPuzzleList(int difficultyId) {
		choose(PLAY);
		waitForMenu(1);
		choose(PLAY_PUZZLES);
		waitForMenu(2);
		choose(difficultyId);
		waitForMenu(4);
	}

	/** Taps the puzzle list row of the puzzle numbered n (1-based). */
	static void tapPuzzle(int n) {
		PuzzleMenuScreen m = game().menuData;
		tapArea(27, n - m.selectedLevel - m.rowOffset);
	}

	/** From the puzzle list, starts puzzle n through the first-play notice if it shows, into play. */
	static void playPuzzle(int n) {
		tapPuzzle(n);
		waitFor("puzzle start", () -> PuzzleMenuScreen.currentMenu == 5 || PuzzleMenuScreen.currentMenu == 19
				|| state() == 2);
		if (state() == 1 && PuzzleMenuScreen.currentMenu == 19) {
			keys(LEFT_SOFT);
		}
		waitFor("notice or play", () -> PuzzleMenuScreen.currentMenu == 5 || state() == 2);
		if (state() == 1) {
			keys(LEFT_SOFT);
		}
		waitForMode(3);
	}

	// ---- play ----

	/** Moves the board cursor with the arrow keys to a 1-based cell. */
	static void moveCursor(int col, int row) {
		RealSteelGame g = game();
		for (int n = 0; (g.cursorX != col || g.cursorY != row) && n < 5; n++) {
			int dx = col - g.cursorX, dy = row - g.cursorY;
			int[] k = new int[Math.abs(dx) + Math.abs(dy)];
			for (int i = 0; i < k.length; i++) {
				k[i] = i < Math.abs(dx) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
			}
			keys(k);
		}
	}

	/** Fire on two cells (1-based), then waits until the game has checked the pair. */
	static void pick(int c1, int r1, int c2, int r2) {
		moveCursor(c1, r1);
		keys(FIRE);
		moveCursor(c2, r2);
		keys(FIRE);
		waitFor("pair checked", () -> !PuzzleScreen.firstPicked && !PuzzleScreen.secondPicked);
	}

	/** Picks word p of the board (PuzzleScreen.board.pairData) and waits until it is found and animated. */
	static void findWord(int p) {
		int[] d = PuzzleScreen.board.pairData;
		final int before = PuzzleScreen.round;
		pick(d[4 * p], d[4 * p + 1], d[4 * p + 2], d[4 * p + 3]);
		waitFor("word " + p + " found", () -> PuzzleScreen.round == before + 1 && !movers());
	}

	/** True while a found-word animation runs. */
	static boolean movers() {
		return playScreen().movers[0].active;
	}

	/** The Controller's play screen (screen 2). */
	static PuzzleScreen playScreen() {
		return (PuzzleScreen) ((Object[]) field(game().controller, Controller.class, "items"))[2];
	}

	/** Finds the words not found yet, waits out the one-word-left message, and waits for the results. */
	static void solve() {
		int words = PuzzleScreen.board.pairCount;
		for (int p = 0; p < words; p++) {
			if (!game().solvedPairs[p]) {
				findWord(p);
			}
			if (PuzzleScreen.round == words - 1) {
				// the one-word-left message, which ends by itself
				waitForMode(10);
				waitForMode(3);
			}
		}
		waitForMode(6);
	}

	// ---- the restart test's second start ----

	/** The saved progress as the game holds it: unlock flags, downloads, statistics, cards, notice flag, stores. */
	static String savedState() throws Exception {
		RealSteelGame g = game();
		Level l = GameConfig.puzzleData;
		String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
		Arrays.sort(stores);
		return "flags=" + Arrays.toString(g.elementaryFlags) + " downloads=" + Arrays.toString(l.counts) + " solved="
				+ Arrays.toString(l.solvedCounts) + " score=" + Arrays.toString(l.scores) + " best=" + Arrays.toString(l.bestTimes)
				+ " time=" + Arrays.toString(l.totalTimes) + " levelScores=" + Arrays.toString(g.levelScores) + " cards="
				+ GameConfig.cardsUnlocked + " noticeAccepted=" + GameConfig.noticeAccepted + " stores=" + Arrays.toString(stores);
	}

	/** Second start over the file record store of the first (same user.home): prints the saved state. */
	public static void main(String[] args) throws Exception {
		launch(args[0], "file");
		waitForMenu(0);
		System.out.println("STATE " + savedState());
		System.out.flush();
		System.exit(0);
	}
}
