// PackGen: the build-time resource generator. It reads the plain source data in src/build/data
// (packs.txt, words.txt, strings.txt, menus.txt) and writes every resource pack as <classesDir>/RP<n>.rp,
// plus the stand-in puzzle server's pools <poolDir>/<Difficulty>.bin.
// Run from the project root: java src/build/PackGen.java <classesDir> <poolDir>

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PackGen {

	// The font's glyph order, as PuzzleScreen.glyphIndex maps characters
	static final String GLYPHS = "()*+,-./0123456789abcdefghijklmnopqrstuvwxyz?ABCDEFGHIJKLMNOPQRSTUVWXYZ@`:#$;'\"_&!% ";
	// Word directions (dx, dy): across, down, the two down diagonals, then the reversed four
	static final int[][] DIRS = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { -1, 1 }, { -1, 0 }, { 0, -1 }, { -1, -1 }, { 1, -1 } };

	static final Path DATA = Paths.get("src/build/data");
	static final Map<Integer, Map<Integer, byte[]>> packs = new TreeMap<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Path out = Paths.get(args[0]), pool = Paths.get(args[1]);
		Files.createDirectories(out);
		Files.createDirectories(pool);
		for (String line : lines("packs.txt")) {
			String[] t = line.split("\\s+");
			int id = Integer.parseInt(t[1]);
			switch (t[0]) {
			case "S": spriteSet(id, Integer.parseInt(t[2]), t); break;
			case "I": sheet(id, List.of(parseRects(t, 2).get(0)), new int[1]); break;
			case "F": font(id, t); break;
			case "T": tileset(id, t); break;
			case "W": put(id, tone(Integer.parseInt(t[2]))); break;
			case "R": put(id, hex(t[2])); break;
			case "X": put(id, strings(t[2])); break;
			case "M": put(id, menus(t[2])); break;
			case "P": puzzles(id, t[2], t, pool); break;
			default: throw new IOException("bad line: " + line);
			}
		}
		for (Map.Entry<Integer, Map<Integer, byte[]>> p : packs.entrySet()) {
			Map<Integer, byte[]> e = p.getValue();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			int n = e.size(), total = 0;
			o.writeByte(1); // sizes are u32
			o.writeShort(n);
			for (int i = 0; i < n; i++) {
				byte[] b = e.get(i);
				if (b == null) throw new IOException("pack " + p.getKey() + " lacks entry " + i);
				o.writeInt(b.length);
				total += b.length;
			}
			o.write(new byte[n]); // flags
			o.writeInt(total);
			for (int i = 0; i < n; i++) o.write(e.get(i));
			Files.write(out.resolve("RP" + p.getKey() + ".rp"), bo.toByteArray());
		}
	}

	static List<String> lines(String name) throws IOException {
		List<String> r = new ArrayList<>();
		for (String s : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8))
			if (!s.trim().isEmpty() && !s.startsWith("#")) r.add(s.trim());
		return r;
	}

	static void put(int id, byte[] b) {
		packs.computeIfAbsent(id >> 10, k -> new TreeMap<>()).put(id & 1023, b);
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static int colour(String s) {
		long c = Long.parseLong(s, 16);
		return (int) (s.length() <= 6 ? c | 0xFF000000L : c);
	}

	// Rectangles "[k*]WxH[:colour]" from token i on, as {w, h, argb}; without a colour the previous one is kept
	static List<int[]> parseRects(String[] t, int i) {
		List<int[]> r = new ArrayList<>();
		int c = 0;
		for (; i < t.length; i++) {
			String s = t[i];
			int k = 1, star = s.indexOf('*'), colon = s.indexOf(':');
			if (star > 0) { k = Integer.parseInt(s.substring(0, star)); s = s.substring(star + 1); colon = s.indexOf(':'); }
			if (colon > 0) { c = colour(s.substring(colon + 1)); s = s.substring(0, colon); }
			String[] wh = s.split("x");
			while (k-- > 0) r.add(new int[] { Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), c });
		}
		return r;
	}

	// A sprite set of flat rectangles, laid left to right on one sheet in the same pack
	static void spriteSet(int id, int sheetEntry, String[] t) throws IOException {
		List<int[]> rects = parseRects(t, 3);
		int[] xs = new int[rects.size()];
		sheet((id & ~1023) | sheetEntry, rects, xs);
		put(id, spriteEntry(sheetEntry, rects, xs));
	}

	// Writes the PNG of rectangles side by side (x positions into xs): palette 0 transparent, then the colours
	static void sheet(int id, List<int[]> rects, int[] xs) throws IOException {
		List<Integer> pal = new ArrayList<>(List.of(0));
		int w = 0, h = 0;
		for (int[] r : rects) { w += r[0]; h = Math.max(h, r[1]); if (!pal.contains(r[2])) pal.add(r[2]); }
		byte[] px = new byte[w * h];
		int x = 0;
		for (int i = 0; i < rects.size(); i++) {
			int[] r = rects.get(i);
			xs[i] = x;
			for (int y = 0; y < r[1]; y++)
				for (int j = 0; j < r[0]; j++) px[y * w + x + j] = (byte) pal.indexOf(r[2]);
			x += r[0];
		}
		put(id, png(w, h, pal.stream().mapToInt(Integer::intValue).toArray(), px));
	}

	// Sprite-set entry: values offX, offY, srcX, srcY, w, h, all 2 bytes, column-major
	static byte[] spriteEntry(int sheetEntry, List<int[]> rects, int[] xs) throws IOException {
		int n = rects.size();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeShort(sheetEntry);
		o.writeByte(0);
		o.writeShort(4 + 12 * n);
		o.writeShort(0xF81C);
		o.writeShort(n);
		for (int v = 0; v < 6; v++)
			for (int i = 0; i < n; i++) {
				int[] r = rects.get(i);
				o.writeShort(v < 2 || v == 3 ? 0 : v == 2 ? xs[i] : r[v - 4]);
			}
		return bo.toByteArray();
	}

	// Indexed PNG (colour type 3) with PLTE and tRNS, palette given as ARGB
	static byte[] png(int w, int h, int[] pal, byte[] px) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(c);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 3, 0, 0, 0 });
		chunk(o, "IHDR", c.toByteArray());
		byte[] rgb = new byte[pal.length * 3], alpha = new byte[pal.length];
		for (int i = 0; i < pal.length; i++) {
			rgb[3 * i] = (byte) (pal[i] >> 16);
			rgb[3 * i + 1] = (byte) (pal[i] >> 8);
			rgb[3 * i + 2] = (byte) pal[i];
			alpha[i] = (byte) (pal[i] >>> 24);
		}
		chunk(o, "PLTE", rgb);
		chunk(o, "tRNS", alpha);
		c.reset();
		DeflaterOutputStream z = new DeflaterOutputStream(c);
		for (int y = 0; y < h; y++) {
			z.write(0);
			z.write(px, y * w, w);
		}
		z.close();
		chunk(o, "IDAT", c.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return bo.toByteArray();
	}

	static void chunk(DataOutputStream o, String type, byte[] b) throws IOException {
		o.writeInt(b.length);
		byte[] tb = type.getBytes(StandardCharsets.US_ASCII);
		o.write(tb);
		o.write(b);
		o.writeInt(crc(tb, b));
	}

	static int crc(byte[] a, byte[] b) {
		CRC32 c = new CRC32();
		c.update(a);
		c.update(b);
		return (int) c.getValue();
	}

	// F <id> <sheet entry> <px> <max width> <body> <outline> [<palette id>:<body>]: 84 glyphs of a bold
	// sans-serif font, drawn without antialiasing, each with a 1 px outline that also spaces the glyphs
	static void font(int id, String[] t) throws IOException {
		int size = Integer.parseInt(t[3]), maxW = Integer.parseInt(t[4]) - 2;
		int[] pal = { 0, colour(t[5]), colour(t[6]) };
		int n = GLYPHS.length(), top = 99, bottom = 0, w = 0;
		boolean[][][] masks = new boolean[n][][];
		BufferedImage im = new BufferedImage(4 * size, 4 * size, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
		for (int i = 0; i < n; i++) {
			g.clearRect(0, 0, 4 * size, 4 * size);
			g.drawString(GLYPHS.substring(i, i + 1), size, 2 * size);
			int x0 = 99, x1 = -1;
			for (int y = 0; y < 4 * size; y++)
				for (int x = 0; x < 4 * size; x++)
					if ((im.getRGB(x, y) & 0xFF) > 127) {
						x0 = Math.min(x0, x); x1 = Math.max(x1, x);
						top = Math.min(top, y); bottom = Math.max(bottom, y);
					}
			int iw = x1 < 0 ? (size + 2) / 3 : x1 - x0 + 1, gw = Math.min(iw, maxW); // space: a third of the size
			masks[i] = new boolean[gw][4 * size];
			for (int y = 0; y < 4 * size && x1 >= 0; y++) // squeeze wide glyphs: OR the source columns of each column
				for (int x = x0; x <= x1; x++)
					if ((im.getRGB(x, y) & 0xFF) > 127) masks[i][(x - x0) * gw / iw][y] = true;
			w += gw + 2;
		}
		int h = bottom - top + 3;
		byte[] px = new byte[w * h];
		List<int[]> rects = new ArrayList<>();
		int[] xs = new int[n];
		for (int i = 0, x = 0; i < n; x += masks[i].length + 2, i++) {
			xs[i] = x;
			rects.add(new int[] { masks[i].length + 2, h });
			for (int y = 0; y < h; y++)
				for (int j = 0; j < masks[i].length + 2; j++) {
					boolean body = on(masks[i], j - 1, y + top - 1), edge = false;
					for (int k = 0; k < 9; k++) edge |= on(masks[i], j - 2 + k % 3, y + top - 2 + k / 3);
					px[y * w + x + j] = (byte) (body ? 1 : edge ? 2 : 0);
				}
		}
		int sheetId = (id & ~1023) | Integer.parseInt(t[2]);
		byte[] p = png(w, h, pal, px);
		put(sheetId, p);
		put(id, spriteEntry(sheetId & 1023, rects, xs));
		if (t.length > 7) { // palette for the same sheet with another body colour: PLTE data + its CRC
			String[] q = t[7].split(":");
			pal[1] = colour(q[1]);
			byte[] rgb = new byte[9];
			for (int i = 0; i < 9; i++) rgb[i] = (byte) (pal[i / 3] >> (16 - 8 * (i % 3)));
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			bo.writeBytes(rgb);
			new DataOutputStream(bo).writeInt(crc("PLTE".getBytes(StandardCharsets.US_ASCII), rgb));
			put(Integer.parseInt(q[0]), bo.toByteArray());
		}
	}

	static boolean on(boolean[][] m, int x, int y) {
		return x >= 0 && x < m.length && y >= 0 && y < m[x].length && m[x][y];
	}

	// T <id> <sequence>...: u8 S, then per sequence u8 N and N x (u8 sprite, u16 ms)
	static void tileset(int id, String[] t) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeByte(t.length - 2);
		for (int i = 2; i < t.length; i++) {
			String[] f = t[i].split(",");
			o.writeByte(f.length);
			for (String s : f) {
				String[] v = s.split("/");
				o.writeByte(Integer.parseInt(v[0]));
				o.writeShort(Integer.parseInt(v[1]));
			}
		}
		put(id, bo.toByteArray());
	}

	// A 0.15 s sine tone: WAV, PCM 8-bit unsigned mono, 8 kHz, with a short fade out
	static byte[] tone(int hz) {
		int n = 1200;
		byte[] b = new byte[44 + n];
		String head = "RIFF....WAVEfmt ....\1\0\1\0........\1\0\10\0data";
		for (int i = 0; i < 40; i++) b[i] = (byte) head.charAt(i);
		le(b, 4, 36 + n); le(b, 16, 16); le(b, 24, 8000); le(b, 28, 8000); le(b, 40, n);
		for (int i = 0; i < n; i++)
			b[44 + i] = (byte) (128 + Math.sin(2 * Math.PI * hz * i / 8000) * 90 * Math.min(1, (n - i) / 300.0));
		return b;
	}

	static void le(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
	}

	// String table: u16 N, then N x (u16 len, UTF-8); "<id><TAB><text>" lines, "\n" = line break
	static byte[] strings(String name) throws IOException {
		TreeMap<Integer, String> m = new TreeMap<>();
		for (String s : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8)) {
			int tab = s.indexOf('\t');
			if (tab > 0) m.put(Integer.parseInt(s.substring(0, tab).trim()), s.substring(tab + 1).replace("\\n", "\n"));
		}
		int n = Math.max(124, m.lastKey() + 1);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeShort(n);
		for (int i = 0; i < n; i++) {
			byte[] b = m.getOrDefault(i, "").getBytes(StandardCharsets.UTF_8);
			o.writeShort(b.length);
			o.write(b);
		}
		return bo.toByteArray();
	}

	// The '~' menu table: every line with CRLF ("%" lines separate the sections), then '~'
	static byte[] menus(String name) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String s : lines(name)) sb.append(s).append("\r\n");
		return sb.append('~').toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// P <pack> <difficulty> <words> <directions> <seed> <pool seed>: entry 0 = pairs, entry 1 = grids of
	// 30 built-in puzzles; the pool file holds 20 more records [100 letters][n][4n]
	static void puzzles(int pack, String name, String[] t, Path pool) throws IOException {
		List<List<String>> themes = new ArrayList<>();
		for (String s : lines("words.txt")) themes.add(List.of(s.split("\\s+")));
		int words = Integer.parseInt(t[3]), dirs = Integer.parseInt(t[4]);
		ByteArrayOutputStream pairs = new ByteArrayOutputStream(), grids = new ByteArrayOutputStream(), recs = new ByteArrayOutputStream();
		pairs.write(30);
		grids.write(30);
		Random r = new Random(Long.parseLong(t[5]));
		for (int p = 0; p < 30; p++) {
			byte[][] q = puzzle(r, themes.get(p % themes.size()), words, dirs);
			grids.writeBytes(q[0]);
			pairs.writeBytes(q[1]);
		}
		r = new Random(Long.parseLong(t[6]));
		for (int p = 0; p < 20; p++) {
			byte[][] q = puzzle(r, themes.get((p + 5) % themes.size()), words, dirs);
			recs.writeBytes(q[0]);
			recs.writeBytes(q[1]);
		}
		put(pack << 10, pairs.toByteArray());
		put(pack << 10 | 1, grids.toByteArray());
		Files.write(pool.resolve(name + ".bin"), recs.toByteArray());
	}

	// One puzzle: {100 letters, [n][col1,row1,col2,row2 ...]}; every word occurs exactly once
	static byte[][] puzzle(Random r, List<String> theme, int words, int dirs) {
		for (;;) {
			char[] g = new char[100];
			List<String> pool = new ArrayList<>(theme), chosen = new ArrayList<>();
			Collections.shuffle(pool, r);
			byte[] pairs = new byte[1 + 4 * words];
			for (String w : pool) {
				String rev = new StringBuilder(w).reverse().toString();
				boolean clash = w.equals(rev);
				for (String c : chosen) clash |= c.contains(w) || w.contains(c) || c.contains(rev) || rev.contains(c);
				for (int k = 0; k < 200 && !clash && chosen.size() < words; k++) {
					int[] d = DIRS[r.nextInt(dirs)];
					int x = r.nextInt(10), y = r.nextInt(10), l = w.length() - 1, ex = x + d[0] * l, ey = y + d[1] * l;
					if (ex < 0 || ex > 9 || ey < 0 || ey > 9) continue;
					boolean fits = true;
					for (int i = 0; i <= l; i++) {
						char c = g[(y + d[1] * i) * 10 + x + d[0] * i];
						fits &= c == 0 || c == w.charAt(i);
					}
					if (!fits) continue;
					for (int i = 0; i <= l; i++) g[(y + d[1] * i) * 10 + x + d[0] * i] = w.charAt(i);
					int o = 1 + 4 * chosen.size();
					pairs[o] = (byte) (x + 1); pairs[o + 1] = (byte) (y + 1); pairs[o + 2] = (byte) (ex + 1); pairs[o + 3] = (byte) (ey + 1);
					chosen.add(w);
					break;
				}
			}
			if (chosen.size() < words) continue;
			pairs[0] = (byte) words;
			for (int tries = 0; tries < 20; tries++) {
				byte[] letters = new byte[100];
				for (int i = 0; i < 100; i++) letters[i] = (byte) (g[i] != 0 ? g[i] : 'A' + r.nextInt(26));
				boolean unique = true;
				for (String w : chosen) unique &= count(letters, w) == 1;
				if (unique) return new byte[][] { letters, pairs };
			}
		}
	}

	// How often w can be read in the grid, from any cell in any of the 8 directions
	static int count(byte[] g, String w) {
		int n = 0;
		for (int i = 0; i < 100; i++)
			for (int[] d : DIRS) {
				int k = 0, x = i % 10, y = i / 10;
				while (k < w.length() && x >= 0 && x < 10 && y >= 0 && y < 10 && g[y * 10 + x] == w.charAt(k)) { k++; x += d[0]; y += d[1]; }
				n += k == w.length() ? 1 : 0;
			}
		return n;
	}
}
