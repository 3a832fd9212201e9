package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.GameDriver.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import main.RealSteelMIDlet;

/**
 * The generated packs as the game reads them: the pack reader against the byte layout of gap file 2
 * (2.10.1), every sprite set and tileset the game loads with the sprites its callers index (2.9), the
 * palette swap of sprites4 (2.10.3), missing ids; the string table and the '%' menu table against
 * their source data in src/build/data.
 */
public class PackContentsTest {

	@BeforeClass
	public static void startGame() {
		start(JAD);
	}

	/** Runs on MicroEmulator's event thread, where the game paints: the pack reader and the string table's buffer are shared. */
	static <T> T serially(final Callable<T> call) {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(RealSteelMIDlet.instance).callSerially(new Runnable() {
			public void run() {
				try {
					result[0] = call.call();
				} catch (Throwable e) {
					result[1] = e;
				}
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** A pack file's entries read by the layout of 2.10.1, or null when the file is not in the jar. */
	static byte[][] entries(int pack) throws Exception {
		InputStream raw = PackContentsTest.class.getResourceAsStream("/RP" + pack + ".rp");
		if (raw == null) {
			return null;
		}
		DataInputStream in = new DataInputStream(raw);
		boolean wide = (in.read() & 1) != 0;
		int count = in.readUnsignedShort();
		int[] sizes = new int[count];
		for (int i = 0; i < count; i++) {
			sizes[i] = wide ? in.readInt() : in.readUnsignedShort();
		}
		in.skipBytes(count);
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		byte[][] e = new byte[count][];
		for (int i = 0, at = 0; i < count; at += sizes[i++]) {
			e[i] = Arrays.copyOfRange(data, at, at + sizes[i]);
		}
		return e;
	}

	@Test
	public void packReaderSpritesAndMissingIds() throws Exception {
		// Every entry of every pack, visited alternately across the packs so that the reader switches packs each time
		final Map<Integer, byte[][]> packs = new HashMap<Integer, byte[][]>();
		int missing = -1;
		for (int p = 1; p < 64; p++) {
			byte[][] e = entries(p);
			if (e != null) {
				packs.put(p, e);
			} else if (missing < 0 && p > 1) {
				missing = p;
			}
		}
		final List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0;; i++) {
			int before = ids.size();
			for (int p : packs.keySet()) {
				if (i < packs.get(p).length) {
					ids.add(p * 1024 + i);
				}
			}
			if (ids.size() == before) {
				break;
			}
		}
		for (final int id : ids) {
			byte[] expected = packs.get(id >> 10)[id & 0x3FF];
			byte[] read = serially(() -> ImageLoader.loadBytes(id));
			assertArrayEquals("entry " + id, expected, read);
			assertEquals(expected.length, (int) serially(() -> ImageLoader.getFrameSize(id)));
		}

		// Sprite sets: id and the highest index a caller draws (2.9)
		int[][] sets = { { 18432, 2 }, { 57344, 17 }, { 8192, 0 }, { 30720, 7 }, { 14336, 0 }, { 24576, 2 }, { 40960, 7 },
				{ 47104, 5 }, { 35840, 1 }, { 38912, 7 }, { 20480, 6 }, { 55296, 9 }, { 29697, 0 }, { 2049, 0 } };
		Map<Integer, Sprite[]> loaded = new HashMap<Integer, Sprite[]>();
		for (final int[] set : sets) {
			Sprite[] s = serially(() -> ImageLoader.loadSprites(set[0]));
			assertNotNull("sprite set " + set[0], s);
			assertTrue("sprite set " + set[0] + " has index " + set[1], s.length > set[1]);
			inSheet(set[0], s);
			loaded.put(set[0], s);
		}
		// The mover tileset: sequences 0..8 over the frames of 2049
		TileSet movers = serially(() -> ImageLoader.loadTileset(2048));
		assertTrue(movers.sequenceSprites.length >= 9);
		for (int q = 0; q < 9; q++) {
			assertTrue(movers.sequenceSprites[q].length > 0);
			for (int f = 0; f < movers.sequenceSprites[q].length; f++) {
				assertTrue(movers.sequenceSprites[q][f] >= 0 && movers.sequenceSprites[q][f] < loaded.get(2049).length);
				assertTrue(movers.sequenceTimes[q][f] > 0);
			}
		}
		assertNotNull(serially(() -> ImageLoader.loadTileset(29696)));

		// sprites4: 26624 through the palette 26626. Same glyphs, other colours; the swap is undone afterwards
		Sprite[] plain = serially(() -> ImageLoader.loadSprites(26624));
		final byte[] palette = serially(() -> ImageLoader.loadBytes(26626));
		final byte[] kept = palette.clone();
		Sprite[] found = serially(() -> ImageLoader.loadSpritesFrom(26624, palette));
		assertNotNull("sprites4 decodes", found);
		assertArrayEquals("the palette given back", kept, palette);
		Sprite[] again = serially(() -> ImageLoader.loadSprites(26624));
		assertEquals(plain.length, found.length);
		for (int c = 0; c < found.length; c++) {
			assertEquals(plain[c].width, found[c].width);
			assertEquals(plain[c].height, found[c].height);
			assertEquals(plain[c].sourceX, found[c].sourceX);
			assertEquals(plain[c].sourceY, found[c].sourceY);
		}
		assertFalse("other colours", Arrays.equals(pixels(plain[0].source), pixels(found[0].source)));
		assertArrayEquals("the pack's sheet is swapped back", pixels(plain[0].source), pixels(again[0].source));
		assertArrayEquals("the game's sprites4", pixels(RealSteelGame.sprites4[0].source), pixels(found[0].source));

		// Missing ids throw; the reader goes on serving real ids afterwards
		assertTrue(missing > 0);
		final int absent = missing * 1024;
		final int past = 26 * 1024 + packs.get(26).length;
		for (final int id : new int[] { absent, past }) {
			throws_("bytes " + id, () -> ImageLoader.loadBytes(id));
			throws_("image " + id, () -> ImageLoader.loadImage(id));
			throws_("sprites " + id, () -> ImageLoader.loadSprites(id));
			assertArrayEquals("after " + id, packs.get(26)[2], serially(() -> ImageLoader.loadBytes(26626)));
		}
	}

	/** Every sprite is at least 1 x 1 and lies inside its sheet (drawRegion throws otherwise). */
	static void inSheet(int id, Sprite[] s) {
		for (int i = 0; i < s.length; i++) {
			Image sheet = s[i].source;
			String what = "sprite " + id + "[" + i + "]";
			assertNotNull(what, sheet);
			assertTrue(what, s[i].width >= 1 && s[i].height >= 1 && s[i].sourceX >= 0 && s[i].sourceY >= 0);
			assertTrue(what, s[i].sourceX + s[i].width <= sheet.getWidth() && s[i].sourceY + s[i].height <= sheet.getHeight());
		}
	}

	static int[] pixels(Image i) {
		int[] p = new int[i.getWidth() * i.getHeight()];
		i.getRGB(p, 0, i.getWidth(), 0, 0, i.getWidth(), i.getHeight());
		return p;
	}

	static void throws_(String what, final Callable<Object> call) {
		Object got;
		try {
			got = serially(call);
		} catch (AssertionError e) {
			assertTrue(what + ": " + e.getCause(), e.getCause() instanceof RuntimeException);
			return;
		}
		fail(what + " gave " + got);
	}

	@Test
	public void stringAndMenuTablesEqualTheirSources() throws Exception {
		// strings.txt: <id><TAB><text>, "\n" written as two characters
		for (String line : Files.readAllLines(Paths.get("src/build/data/strings.txt"), StandardCharsets.UTF_8)) {
			int tab = line.indexOf('\t');
			if (tab > 0) {
				final int id = Integer.parseInt(line.substring(0, tab).trim());
				assertEquals("string " + id, line.substring(tab + 1).replace("\\n", "\n"), serially(() -> RealSteelGame.textTable.get(id)));
			}
		}

		// menus.txt: sections separated by lines holding only '%'; entries trimmed, blank lines none
		List<List<String>> sections = new ArrayList<List<String>>();
		sections.add(new ArrayList<String>());
		for (String line : Files.readAllLines(Paths.get("src/build/data/menus.txt"), StandardCharsets.ISO_8859_1)) {
			if (line.equals("%")) {
				sections.add(new ArrayList<String>());
			} else if (line.trim().length() > 0) {
				sections.get(sections.size() - 1).add(line.trim());
			}
		}
		PuzzleMenuScreen menus = game().menuData;
		String[][] table = menus.textTable;
		for (int s = 0; s < sections.size(); s++) {
			List<String> want = sections.get(s);
			assertEquals("section " + s, want.size(), menus.countNonNull(s));
			for (int e = 0; e < table[s].length; e++) {
				if (e < want.size()) {
					assertEquals("section " + s + " entry " + e, want.get(e), table[s][e]);
				} else {
					assertNull("section " + s + " has no entry " + e, table[s][e]);
				}
			}
		}
	}
}
