package viva.vmag.parser;

/**
 * A VMagReader over bytes already in memory (a page's part of the magazine).
 */
public class ByteArrayReader implements VMagReader {

    private final byte[] mData;

    public ByteArrayReader(byte[] data) {
        mData = data;
    }

    @Override
    public byte[] getBytes(int offset, int length) {
        // A range reaching outside the data gives null, not an exception; a zero length gives an
        // empty array.
        if (mData == null || offset < 0 || length < 0 || offset + length > mData.length) {
            return null;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(mData, offset, bytes, 0, length);
        return bytes;
    }
}
