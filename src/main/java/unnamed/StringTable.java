/*
 * Holds UTF-8 strings read from a stream in one byte array, with a start offset per string plus
 * one end offset. Strings are decoded on demand: get returns a String, getStringInto and
 * decodeInto write into a caller's StringBuffer. Offsets are stored as chars when the table size
 * fits in 16 bits, otherwise as ints.
 */
package unnamed;

import java.io.DataInputStream;

public class StringTable {

	private static StringBuffer sharedBuffer;

	// Image ids of the trading-card pictures, in page order
	public static int[] cardImageIds = { 58368, 58369, 58370, 58371, 58372, 58373 };

	private int stringCount;
	private byte[] data; // UTF-8 text data
	private int[] intOffsets;
	private char[] charOffsets;

	public StringTable(DataInputStream in, int size) {
		try {
			// One offset slot more than the count is reserved for the end of the last string.
			stringCount = in.readChar() + 1;

			if (size <= 0xFFFF) {
				charOffsets = new char[stringCount];
			} else {
				intOffsets = new int[stringCount];
			}

			// size includes the 2-byte count and a 2-byte length per string, so the rest is text:
			// 3 strings in 30 bytes leave 30 - 8 = 22.
			data = new byte[size - (stringCount << 1)];

			stringCount--;
			int offset = 0;
			for (int i = 0; i < stringCount; i++) {
				if (charOffsets != null) {
					charOffsets[i] = (char) offset;
				} else {
					intOffsets[i] = offset;
				}

				int len = in.readUnsignedShort();
				if (len > 0) {
					in.readFully(data, offset, len);
				}

				offset += len;
			}

			// Terminate
			if (charOffsets != null) {
				charOffsets[stringCount] = (char) offset;
			} else {
				intOffsets[stringCount] = offset;
			}
		} catch (Exception e) {
		}

	}

	public String get(int n) {
		int len = getLength(n);

		StringBuffer sb;
		if (len <= 128) {
			if (sharedBuffer == null) {
				sharedBuffer = new StringBuffer();
			}

			// toString copies the shared buffer's contents, so the buffer can be reused by the
			// next short string.
			sb = sharedBuffer; // Reuse existing buffer
		} else {
			sb = new StringBuffer(len);
		}

		return getStringInto(n, sb).toString();
	}

	public StringBuffer getStringInto(int n, StringBuffer out) {
		out.setLength(0);
		return decodeInto(n, out, 0);
	}

	public StringBuffer decodeInto(int n, StringBuffer out, int insertPos) {
		int offset = getOffset(n);
		int len = getLength(n);
		// A decoding failure is swallowed, leaving whatever was inserted before it.
		try {
			decodeUtf8(data, offset, len, out, insertPos);
		} catch (Exception e) {

		}
		return out;
	}

	private int getOffset(int n) {
		if (charOffsets != null) {
			return charOffsets[n];
		}
		return intOffsets[n];
	}

	private int getLength(int n) {
		int len;
		if (charOffsets != null) {
			len = charOffsets[n + 1] - charOffsets[n];
			if (charOffsets[0] != 0) {
				len -= 2;
			}
		} else {
			len = intOffsets[n + 1] - intOffsets[n];
			if (intOffsets[0] != 0) {
				len -= 2;
			}
		}
		return len;
	}

	public static void decodeUtf8(byte[] data, int offset, int len, StringBuffer out, int pos) {
		int endOffset = offset + len;

		// Quick scan for ASCII only
		int scan = offset;
		while (scan < endOffset) {
			int b = data[scan] & 0xFF;
			if (b > 127) {
				break;
			}

			scan++;
			out.insert(pos++, (char) b);
		}

		while (scan < endOffset) {
			int b = data[scan] & 0xFF;
			scan++;

			char ch = 0;
			// Lead bytes 0x80..0xBF and 0xF0..0xFF match no case; each inserts char 0 and consumes
			// one byte.
			switch (b >> 4) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					// 00..7F
					ch = (char) b;
					break;

				case 12:
				case 13:
					// 2byte pattern 110xxxxx 10xxxxxx
					int b2 = data[scan];
					scan++;
					// Example: C3 A9 gives (0x03<<6) | 0x29 = 0xE9.
					ch = (char) (((b & 0x1F) << 6) | ((b2 & 0x3F) << 0));
					break;

				case 14:
					// 3byte pattern 1110xxxx 10xxxxxx 10xxxxxx
					b2 = data[scan];
					scan++;
					int b3 = data[scan];
					scan++;
					ch = (char) (((b & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));
					break;
			}

			out.insert(pos++, ch);
		}
	}
}
