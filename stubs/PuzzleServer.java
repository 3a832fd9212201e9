/*
 * Stand-in for the game's puzzle server, which cannot be had. A single-file JDK program:
 *
 *   java stubs/PuzzleServer.java [port] [poolDir]      (defaults 8080 and target/stub-puzzles)
 *
 * It listens on 127.0.0.1 only.
 *
 * GET /puzzles?difficulty=<Elementary|Intermediate|Expert>&start=<n>
 *   200 application/octet-stream: one byte 10, then records n..n+9 of <poolDir>/<Difficulty>.bin,
 *       each [100 ASCII letters row-major][1 byte count][4 bytes col1,row1,col2,row2 per pair].
 *       The pool files hold 20 records each, back to back, and are written by src/build/PackGen.java.
 *   404 when n + 10 is past the pool: no more puzzles for that difficulty.
 *   400 for an unknown difficulty or a missing or bad start.
 * GET /more-games
 *   a tiny HTML page, the target of the store link.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PuzzleServer {

	static final int BATCH = 10;

	static Path poolDir;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		poolDir = Paths.get(args.length > 1 ? args[1] : "target/stub-puzzles");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/puzzles", PuzzleServer::puzzles);
		server.createContext("/more-games", PuzzleServer::moreGames);
		server.start();
		System.out.println("Puzzle stand-in on http://127.0.0.1:" + port + "/puzzles, pool " + poolDir.toAbsolutePath());
	}

	static void puzzles(HttpExchange ex) throws IOException {
		String difficulty = null;
		String startText = null;
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				int eq = part.indexOf('=');
				String key = eq < 0 ? part : part.substring(0, eq);
				String value = eq < 0 ? "" : part.substring(eq + 1);
				if (key.equals("difficulty")) {
					difficulty = value;
				} else if (key.equals("start")) {
					startText = value;
				}
			}
		}
		if (!"Elementary".equals(difficulty) && !"Intermediate".equals(difficulty) && !"Expert".equals(difficulty)) {
			send(ex, 400, "text/plain", "bad difficulty\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		int start;
		try {
			start = Integer.parseInt(startText);
		} catch (NumberFormatException e) {
			start = -1;
		}
		if (start < 0) {
			send(ex, 400, "text/plain", "bad start\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		List<byte[]> pool;
		try {
			pool = readPool(poolDir.resolve(difficulty + ".bin"));
		} catch (IOException e) {
			send(ex, 500, "text/plain", ("no pool: " + e + "\n").getBytes(StandardCharsets.US_ASCII));
			return;
		}
		if (start + BATCH > pool.size()) {
			send(ex, 404, "text/plain", "Puzzles not available\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(BATCH);
		for (int i = start; i < start + BATCH; i++) {
			body.write(pool.get(i));
		}
		send(ex, 200, "application/octet-stream", body.toByteArray());
	}

	// splits a pool file into its records: [100 letters][n][4n bytes]
	static List<byte[]> readPool(Path file) throws IOException {
		byte[] data = Files.readAllBytes(file);
		List<byte[]> records = new ArrayList<>();
		int pos = 0;
		while (pos + 101 <= data.length) {
			int len = 101 + 4 * (data[pos + 100] & 0xFF);
			if (pos + len > data.length) {
				throw new IOException("truncated record at byte " + pos + " of " + file);
			}
			byte[] rec = new byte[len];
			System.arraycopy(data, pos, rec, 0, len);
			records.add(rec);
			pos += len;
		}
		return records;
	}

	static void moreGames(HttpExchange ex) throws IOException {
		String page = "<html><head><title>More games</title></head>"
				+ "<body><p>More games: none here. This page stands in for the store.</p></body></html>\n";
		send(ex, 200, "text/html; charset=us-ascii", page.getBytes(StandardCharsets.US_ASCII));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
	}
}
