package viva.vmag.parser.Container;

import java.util.ArrayList;

import viva.vmag.parser.VMagReader;

/**
 * A part of a 2012 magazine file: an 18-byte header, whose last four bytes give the length of the
 * index table that follows it, then the table (a 2-byte count, then per element a 4-byte id
 * length, the id, a 2-byte type, a 4-byte offset and a 4-byte length). Numbers are big-endian.
 */
public abstract class Container {
    public static final int HEADER_SIZE = 18;

    public String mId;
    protected VMagReader mReader;
    protected int mOffset;
    protected int mIndexsLen;
    protected int mElementNO;
    protected ArrayList mIndexs = new ArrayList();

    protected void parserHeader(byte[] bytes, int offset) {
        if (bytes == null || bytes.length - offset < HEADER_SIZE) {
            // A short or missing header reads as an empty table.
            mIndexsLen = 0;
            return;
        }
        // The length sits in the header's last four bytes, 14 to 17 from offset.
        mIndexsLen = getInt4(bytes, offset + HEADER_SIZE - 4);
    }

    protected abstract void parserIndexs(byte[] bytes, int offset);

    public ArrayList getIndexs() {
        return mIndexs;
    }

    public static int getInt2(byte[] bytes, int offset) {
        // Masking with 0xFF stops sign extension: bytes 0x01 0xF4 give 500, not a negative.
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static int getInt4(byte[] bytes, int offset) {
        // A first byte of 0x80 or more gives a negative int.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
