package com.obletec.bplusc.drm;

import java.io.IOException;

/**
 * Bytes as hexadecimal text and back: two lower-case digits a byte.
 */
public final class HexCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    public static String encode(byte[] data) {
        return encode(data, data.length);
    }

    /**
     * The first length bytes of data.
     */
    public static String encode(byte[] data, int length) {
        // Two characters a byte: bytes 0x0f, 0xa0 give "0fa0". A length beyond data.length throws
        // ArrayIndexOutOfBoundsException.
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // The mask drops the sign bits that >> copies from a negative byte: (byte) 0xf3 >> 4
            // is -1, masked to 15, giving 'f'.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static byte[] decode(String hex) throws IOException {
        return decode(hex, hex.length());
    }

    /**
     * The bytes of the first length digits, either case; an odd count or another character
     * throws IOException.
     */
    public static byte[] decode(String hex, int length) throws IOException {
        // An odd count is rejected before any digit is read, so a trailing half byte is never
        // dropped.
        if (length % 2 != 0) {
            throw new IOException("odd number of hex digits: " + length);
        }
        byte[] out = new byte[length / 2];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps the low eight bits: "ff" is 255 and is stored as -1.
            out[i] = (byte) ((digit(hex.charAt(2 * i)) << 4) | digit(hex.charAt(2 * i + 1)));
        }
        return out;
    }

    private static int digit(char c) throws IOException {
        int d = Character.digit(c, 16);
        if (d < 0) {
            throw new IOException("not a hex digit: " + c);
        }
        return d;
    }
}
