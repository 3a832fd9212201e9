package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Static access to resources stored in bank files.
 *
 * <br>
 * A bank file starts with a byte whose lowest bit selects 2 or 4 byte size
 * entries, followed by the entry count, the size table, one flag byte per
 * entry and, when held in memory, the total length and data of all entries.
 * <br>
 * Bank files are named /RP&lt;bank&gt;.rp, or /RP&lt;bank&gt;part&lt;n&gt;.rp for parts.
 */
public class ImageLoader {

	private static final ResourceBank resourceBank = new ResourceBank();

	static boolean[] bitFlags;
	static byte[] symbolTypes;
	static short[] values;
	private static char sheetId;
	private static int sectionOffset;

	private ImageLoader() {
	}

	public static Sprite[] loadSprites(int id) {
		return loadSpritesFrom(id, null);
	}

	public static Sprite[] loadSpritesFrom(int id, byte[] colours) {
		DataInputStream in = ImageLoader.openStream(id);
		return parseSprites(id, colours, in, null);
	}

	private static Sprite[] parseSprites(int id, byte[] colours, DataInputStream in, DataInputStream unusedIn) {
		Sprite[] sprites;
		try {
			sheetId = (char) (in.readChar() | (id & 0xFC00));
			in.readByte(); // skipped header byte

			byte[] tables = new byte[in.readShort() - 4];
			char flagWord = in.readChar();
			char countWord = in.readChar();

			in.readFully(tables);

			if (bitFlags == null) {
				touch();
				bitFlags = new boolean[4 * 5];

				// Construct symbol tables
				symbolTypes = new byte[2 + 4 + 4];
				values = new short[2 + 4 + 4];
			}

			// Extract flags
			int mask = 0x8000;
			for (int f = 0; f < 4; f++) {
				// Flags 16-19 come from the top four bits of the second header word
				bitFlags[16 + f] = (countWord & mask) != 0;
				mask >>= 1;
			}

			int count = countWord & 0xFFF;

			for (int f = 0; f < 16; f++) {
				bitFlags[f] = ((flagWord >> f) & 1) == 0;
			}

			// Construct symbol types
			int bit = 5;
			int n = 0;
			for (int typeClass = 0; typeClass < 3; typeClass++) {
				for (int bitGroup = 0; bitGroup < (typeClass == 0 ? 2 : 4); bitGroup++) {
					symbolTypes[n++] = bitFlags[typeClass] ? (bitFlags[bit++] ? (byte) 2 : (byte) 1) : (byte) 0;
				}
			}

			touch();
			sprites = new Sprite[count];
			for (int f = 0; f < count; f++) {
				sprites[f] = new Sprite();
			}

			Sprite.loadImages(sprites, sheetId, colours, unusedIn);

			// Parse table
			for (int f = 0; f < count; f++) {
				int columnStart = 0;
				for (int s = 0; s < values.length; s++) {
					int value = 0;
					int size = symbolTypes[s] - 1;
					if (size >= 0) { // Otherwise, value = 0
						int ofs = columnStart + (f << size);
						if (size == 0) {
							value = tables[ofs];
							if (s > 1 && s != 6 && s != 7) {
								// Single byte entries 0, 1, 6 and 7 are signed,
								// the others unsigned
								value &= 0xff;
							}
						} else {
							value = ((tables[ofs] & 0xff) << 8) | ((tables[ofs + 1] & 0xff));
						}

						columnStart = ofs + ((count - f) << size);
					}

					values[s] = (short) value;
				}
				sprites[f].setAttributes(values);
			}

			return sprites;
		} catch (Exception e) {
			return null;
		}
	}

	public static Image makeImage(byte[] imgData, int dataOfs, int dataLen) {
		touch();
		Image image = Image.createImage(imgData, dataOfs, dataLen);

		touch();
		return image;
	}

	/**
	 * Loads an image from a resource.
	 *
	 * @param id the id of the bitmap
	 * @return the created bitmap image
	 */
	public static Image loadImage(int id) {
		return loadImage(id, null);
	}

	public static Image loadImage(int imageId, byte[] pal) {
		return resourceBank.createImage(imageId, pal);
	}

	public static void swapSection(byte[] data, int offset, byte[] colors) {
		if (colors == null) {
			return;
		}

		DataInputStream is = wrapStream(data, offset, data.length - offset);

		try {
			if (findSection(is) != -1) {
				for (int colorIndex = 0, dataIndex = offset + sectionOffset; colorIndex < colors.length;) {
					byte dataByte = data[dataIndex];
					data[dataIndex++] = colors[colorIndex];
					colors[colorIndex++] = dataByte;
				}
			}
		} catch (Exception e) {
		}
	}

	private static int findSection(DataInputStream is) throws IOException {
		int sectionLen = -1;
		is.skipBytes(8);
		sectionOffset = 8;
		int type;
		for (;;) {
			int len = is.readInt();
			type = is.readInt();
			sectionOffset += 8;

			// Defined as big endian
			if (0x504c5445 == type) {
				// PLTE Palette chunk
				sectionLen = len;
				break;
			} else if (0x49454e44 == type) {
				// IEND Image end
				break;
			}

			// Skip chunk and CRC (int)
			is.skipBytes(len + 4);
			sectionOffset += len + 4;
		}

		return sectionLen;
	}

	public static byte[] loadBytes(int resId) {
		return resourceBank.getBytes(resId);
	}

	public static DataInputStream openStream(int id) {
		DataInputStream is = resourceBank.openStream(id);
		// Mark the start of the stream
		if (is.markSupported()) {
			is.mark(0);
		}
		return is;
	}

	public static byte getFlag(int id) {
		return resourceBank.getFlag(id);
	}

	public static int getFrameSize(int id) {
		return resourceBank.getFrameSize(id);
	}

	public static void clearCache() {
		resourceBank.reset();
	}

	public static ResourceEntry getEntry(int id) {
		return ResourceEntry.forId(id);
	}

	public static DataInputStream wrapStream(byte[] rawEntry, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(rawEntry, offset, length));
	}

	public static StringTable loadStringTable(int id) {
		DataInputStream in = openStream(id);
		int size = getFrameSize(id);
		return new StringTable(in, size);
	}

	public static void touch() {
	}

	/**
	 * Reads a tileset: u8 S, then S sequences of u8 N and N steps of (u8 frame index, u16 ms).
	 * The frames are left null; the caller sets them.
	 */
	public static TileSet loadTileset(int id) {
		DataInputStream in = openStream(id);
		TileSet tileset = new TileSet();
		try {
			int count = in.readUnsignedByte();
			tileset.sequenceSprites = new byte[count][];
			tileset.sequenceTimes = new short[count][];
			for (int s = 0; s < count; s++) {
				int n = in.readUnsignedByte();
				byte[] sprites = new byte[n];
				short[] times = new short[n];
				for (int f = 0; f < n; f++) {
					sprites[f] = in.readByte();
					times[f] = in.readShort();
				}
				tileset.sequenceSprites[s] = sprites;
				tileset.sequenceTimes[s] = times;
			}
		} catch (IOException e) {
			return null;
		}
		return tileset;
	}
}
