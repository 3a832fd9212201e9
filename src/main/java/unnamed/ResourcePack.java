/*
 * Loads numbered resources from pack files on the classpath and returns them as images, byte
 * arrays or streams. A global id carries the pack number above its low 10 bits and the entry index
 * in them. Every public accessor first calls selectPack, which reads a pack's header into sizes,
 * flags and data when a different pack is asked for. The static loadedPack records which pack
 * those arrays describe, and it is shared by all instances. Packs are read whole into data, and an
 * entry's offset is the sum of the sizes before it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {
    /**
     * -1 means nothing is loaded, and reset always restores it.
     */
    public static int loadedPack = -1;

    public boolean hasExtra = false;

    public boolean inMemory;

    public int[] sizes;

    public byte[] data;

    public byte[] flags;

    private static StringBuffer pathBuilder = new StringBuffer(8);

    public final Image loadImage(int globalId, byte[] colours) {
        selectPack(globalId);
        int localId = globalId & 0x3FF;
        byte[] raw = getData(localId);
        int offset = offsetOf(localId);
        // The colours are swapped in before decoding and swapped back afterwards. This returns
        // the shared pack buffer to its stored form for later reads.
        ImageLoader.swapSection(raw, offset, colours);

        Image img = ImageLoader.makeImage(raw, offset, this.sizes[localId]);

        ImageLoader.swapSection(raw, offset, colours);
        return img;
    }

    public final byte[] readBytes(int globalId) {
        selectPack(globalId);
        int localId = globalId & 0x3FF;
        byte[] buf = new byte[this.sizes[localId]];
        if (this.inMemory)
        {
            System.arraycopy(this.data, offsetOf(localId), buf, 0, buf.length);
        }
        else
            readInto(localId, buf);
        return buf;
    }

    private void readInto(int localId, byte[] buf) {
        DataInputStream in = openResource(packPath(loadedPack, localId));
        try {
            in.readFully(buf, 0, buf.length);
        }
        catch (Exception e) {
            // Any read failure is turned into an unchecked exception, and the finally block still
            // closes the stream.
            throw new RuntimeException(e.toString());
        }
        finally {
            try { in.close(); }
            catch (Exception e) {
            }
        }
    }

    public final DataInputStream openStream(int globalId)
    {
        selectPack(globalId);
        int localId = globalId & 0x3FF;
        byte[] raw = getData(localId);
        return ImageLoader.wrapStream(raw, offsetOf(localId), this.sizes[localId]);
    }

    private int offsetOf(int globalId) {
        selectPack(globalId);
        int id = globalId & 0x3FF;
        int off = 0;
        // For example, with sizes {100, 300, 50}, entry 2 starts at 100 + 300 = 400. When the pack
        // is not in memory, the offset is 0.
        if (this.inMemory) {
            while (--id >= 0)
                off += this.sizes[id];
        }
        return off;
    }

    public final byte getFlag(int globalId) {
        selectPack(globalId);
        return this.flags[(globalId & 0x3FF)];
    }

    public final int getSize(int globalId) {
        selectPack(globalId);
        return this.sizes[(globalId & 0x3FF)];
    }

    private byte[] getData(int localId) {
        // Ids below 1024 have pack number 0, so this selectPack call and the one in offsetOf never
        // switch packs.
        selectPack(localId);
        return this.inMemory ? this.data : readBytes(localId);
    }

    // The bits above the low 10 select the pack, the low 10 bits the entry in it.
    private void selectPack(int globalId) {
        // For example, 2053 = 2*1024 + 5 gives pack 2, entry 5. Pack 0 and the already-loaded pack
        // return without reloading.
        int packId = globalId >> 10;
        if ((packId == 0) || (packId == loadedPack)) {
          return;
        }

        reset();
        if (packId > 0)
        {
          try
          {
            DataInputStream in;
            if ((in = openPack(packId)) != null) {
              readHeader(in);
              in.close();
            }
          }
          catch (Exception e) {
          }
          // loadedPack is set even when the file is missing or the header fails to parse.
          loadedPack = packId;
        }
    }

    private boolean readHeader(DataInputStream in) {
        reset();

        // readHeader leaves loadedPack at 0; selectPack overwrites it with the real pack number
        // after this returns.
        loadedPack = 0;
        try
        {
            // each size entry is either 2 or 4 bytes, most significant byte first
            int entrySize = (1 + (in.read() & 0x1)) << 1;
            char count = in.readChar();
            byte[] raw = new byte[entrySize * count];
            in.readFully(raw);

            this.sizes = new int[count];
            int seekIdx = 0;
            for (int i = 0; i < this.sizes.length; i++) {
              for (int j = entrySize - 1; j >= 0; j--) {
                this.sizes[i] |= (0xFF & raw[(seekIdx++)]) << (j << 3);
              }
            }

            this.flags = new byte[this.sizes.length];
            in.readFully(this.flags);

            // The flag is always true here because openPack sets it. The data blob follows as an
            // int length and then its bytes.
            if (this.hasExtra) {
              this.data = new byte[in.readInt()];
              in.readFully(this.data);
            }
            return true;
        }
        catch (Exception e) {
          // On a parse error the arrays are cleared and the method returns false.
          reset();
        }
        return false;
    }

    public final void reset() {
        this.sizes = null;
        this.flags = null;
        this.data = null;
        loadedPack = -1;
    }

    private DataInputStream openResource(String path)
    {
        InputStream in = getClass().getResourceAsStream(path);
        return in != null ? new DataInputStream(in) : null;
    }

    private DataInputStream openPack(int packId) {
        // Every opened pack is marked in memory with an extra blob, so entries of an opened pack
        // are always served from the data array.
        this.hasExtra = (this.inMemory = true);
        return openResource(packPath(packId, -1));
    }

    private String packPath(int packId, int partNo) {
        return buildPath(packId, partNo, null);
    }

    private static String buildPath(int packId, int partNo, String ext) {
        // One static buffer is reused for every path, and each call starts by clearing it.
        pathBuilder.setLength(0);
        pathBuilder.append('/').append("RP");
        GameBase.appendNumber(pathBuilder, packId);
        if (partNo != -1) {
            pathBuilder.append("part");
            GameBase.appendNumber(pathBuilder, partNo);
        }
        pathBuilder.append('.').append(ext != null ? ext : "rp");
        return pathBuilder.toString();
    }
}
