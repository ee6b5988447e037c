package com.solnorix.mag.ui;

/**
 * The 2002 magazine format's numbers and strings: numbers are big-endian, read from the start of
 * the bytes given; texts are UTF-8.
 */
public class Zine {
    /** The charset of the magazine's texts. */
    public static final String StringCode = "UTF-8";
    /** Index type of a page picture record. */
    public static final int TYPE_PageImage = 9001;

    public int getInt2(byte[] data) {
        // The 0xFF mask keeps signed bytes from spreading sign bits. For example, {0x01, 0x2C}
        // gives 300, and {0x80, 0x00} gives 32768 rather than a negative number.
        return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    /**
     * Needs at least 4 bytes. A first byte of 0x80 or more gives a negative int.
     */
    public int getInt4(byte[] data) {
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8)
                | (data[3] & 0xFF);
    }
}
