/*
 * Static helpers that build little-endian integers from byte arrays, with the byte at the lowest
 * index giving the lowest-order bits. Each byte is masked with 0xFF first so that a negative Java
 * byte does not sign-extend into the higher bits.
 */
package unnamed;

public final class ByteReader {

    public ByteReader() {
    }

    public static int readInt(byte data[]) {
    	int byte1 = data[1] & 0xFF;
		int byte2 = data[2] & 0xFF;
		int byte3 = data[3] & 0xFF;
		int byte0 = data[0] & 0xFF;
        return byte0 | byte1 << 8 | byte2 << 16 | byte3 << 24;
    }

    public static int readIntAt(byte data[], int offset)
    {
        return data[offset] & 255 | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
    }

    public static boolean readBoolAt(byte data[], int offset)
    {
        return data[offset] != 0;
    }

    public static int readInt3At(byte data[], int offset)
    {
        return data[offset] & 255 | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16;
    }

    public static int readShortAt(byte data[], int offset)
    {
        // The cast to short sign-extends bit 15, so bytes {0xFF, 0xFF} give -1 here but 65535 from
        // readUShortAt.
        return (short)(data[offset] & 255 | (data[offset + 1] & 255) << 8);
    }

    public static int readUShortAt(byte data[], int offset) {
        return data[offset] & 255 | (data[offset + 1] & 255) << 8;
    }
}
