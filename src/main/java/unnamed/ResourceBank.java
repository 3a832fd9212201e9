/*
 * Loads resource bank files and serves their frames by a global id: the bits from 10 up pick the
 * bank and the low 10 bits pick the frame. Every accessor first calls selectBank, which reads the
 * bank's header into this object and records the current bank in a static field. Frame bytes then
 * come from the bank's in-memory data, or from a separate part file when the bank is not held in
 * memory.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceBank {

	/**
	 * Current selected Bank
	 */
	protected static int currentBank = -1;

	protected boolean hasExtended;
	protected boolean inMemory;
	protected int[] frameSizes;
	protected byte[] memoryData;
	protected byte[] frameFlags;

	private static StringBuffer pathBuffer = new StringBuffer(8);

	public Image createImage(int globalId, byte[] colour) {
		selectBank(globalId);

		int localId = globalId & 0x3FF;
		byte[] data = getData(localId);
		int offset = getFrameOffset(localId);
		int size = frameSizes[localId];

		// data may be the bank's shared memoryData, so the same colour swap is run on it again
		// once the image is built.
		ImageLoader.swapSection(data, offset, colour);
		Image img = ImageLoader.makeImage(data, offset, size);
		ImageLoader.swapSection(data, offset, colour);
		return img;
	}

	public byte[] getBytes(int globalId) {
		selectBank(globalId);
		int localId = globalId & 0x3FF;
		ImageLoader.touch();

		byte[] out = new byte[frameSizes[localId]];

		if (inMemory) {
			System.arraycopy(memoryData, getFrameOffset(localId), out, 0, out.length);
		} else {
			readInto(localId, out);
		}

		return out;
	}

	protected void readInto(int localId, byte[] out) {
		// Read from bank
		DataInputStream in = openResource(getPath(currentBank, localId));
		try {
			in.readFully(out, 0, out.length);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		} finally {
			try {

				in.close();
			} catch (Exception e2) {
			}
		}
	}

	public DataInputStream openStream(int globalId) {
		selectBank(globalId);

		int localId = globalId & 0x3FF;
		byte[] data = getData(localId);
		int offset = getFrameOffset(localId);
		int size = frameSizes[localId];

		return ImageLoader.wrapStream(data, offset, size);
	}

	public int getFrameOffset(int globalId) {
		selectBank(globalId);
		int localId = globalId & 0x3FF;

		// Returns 0 when frames are not in memory, since each is then fetched into its own array.
		// Example: sizes 10, 20, 30 give frame 2 the offset 10 + 20 = 30.
		int ofs = 0;
		if (inMemory) {
			// Calc offset by adding up frame sizes
			while (--localId >= 0) {
				ofs += frameSizes[localId];
			}
		}

		return ofs;
	}

	public byte getFlag(int globalId) {
		selectBank(globalId);

		return frameFlags[globalId & 0x3FF];
	}

	public int getFrameSize(int globalId) {
		selectBank(globalId);

		return frameSizes[globalId & 0x3FF];
	}

	public byte[] getData(int globalId) {
		selectBank(globalId);
		if (inMemory) {
			return memoryData;
		}

		return getBytes(globalId);
	}

	public void selectBank(int globalId) {
		// Bank 0 keeps the current bank, so calls made with a bare local id skip loading; a
		// negative id resets and loads nothing.
		int bank = globalId >> 10;

		if (bank == 0 || bank == currentBank) {
			// Bank 0 is the current bank
			return;
		}

		// Reset loaded status
		reset();

		if (bank > 0) {
			// Load bank
			try {
				ImageLoader.touch();

				// Read header from bank file
				DataInputStream in = loadBank(bank);
				if (in != null) {
					readHeader(in);
					in.close();
				}

				in = null;
				ImageLoader.touch();
				ImageLoader.touch();
			} catch (Exception e) {
			}
			// Marked current only once its header was read, so a failed load is tried again
			if (frameFlags != null) {
				currentBank = bank;
			}
		}

	}

	void onReset() {
	}

	public boolean readHeader(DataInputStream in) {
		reset();
		currentBank = 0;

		try {
			// The low bit of the first byte picks the entry width: 0 gives (1+0)<<1 = 2 bytes, 1
			// gives (1+1)<<1 = 4.
			int size = (1 + (in.read() & 1)) << 1; // 2 or 4 byte entries
			int count = in.readChar();

			byte[] sizeTable = new byte[size * count];
			in.readFully(sizeTable); // Read in entire frame table

			// Extract frame sizes (in chunks of size, most significant byte first)
			frameSizes = new int[count];
			int ofs = 0;
			for (int i = 0; i < count; i++) {
				for (int j = size - 1; j >= 0; j--) {
					// Entries are big-endian: the 2-byte entry 01 02 becomes 1<<8 | 2 = 258.
					frameSizes[i] |= (0xFF & sizeTable[ofs++]) << (j << 3);
				}
			}

			frameFlags = new byte[count];
			in.readFully(frameFlags); // Read in one flag per frame

			// Frame data held in memory
			if (hasExtended) {
				memoryData = new byte[in.readInt()];
				in.readFully(memoryData);
			}
		} catch (Exception e) {
			// A truncated header leaves no partial tables behind and currentBank at -1.
			reset();
			return false;
		}

		return true;
	}

	public void reset() {
		frameSizes = null;
		frameFlags = null;
		memoryData = null;
		currentBank = -1;
		onReset();
		ImageLoader.touch();
	}

	public DataInputStream openResource(String path) {
		// Open file
		InputStream is = getClass().getResourceAsStream(path);
		DataInputStream in = null;
		if (is != null) {
			in = new DataInputStream(is);
		}
		return in;
	}

	public DataInputStream loadBank(int bank) {
		// Every bank opened through here keeps its whole frame data in memory.
		hasExtended = true;
		inMemory = true;

		// Open file
		return openResource(getPath(bank, -1));
	}

	protected String getPath(int bank, int part) {
		return buildPath(bank, part, null);
	}

	protected String buildPath(int bank, int part, String suffix) {
		// The static buffer is cleared on each call and returned as a new String: "/RP", the bank
		// number, "part" and the frame number only for part files, then ".rp" unless a suffix is
		// given.
		pathBuffer.setLength(0);
		pathBuffer.append('/');
		pathBuffer.append("RP");

		GameBase.appendNumber(pathBuffer, bank);

		if (part != -1) {
			pathBuffer.append("part");
			GameBase.appendNumber(pathBuffer, part);
		}

		pathBuffer.append('.');
		pathBuffer.append(suffix != null ? suffix : "rp");

		return pathBuffer.toString();
	}
}
