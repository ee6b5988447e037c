package com.obletec.bplusc.reader.codec;

import java.math.BigInteger;

/**
 * Provides common operations on multi-byte values.
 * 
 * 
 */
public final class ByteUtils {

    /**
     * The input is little-endian and is reversed for BigInteger, which reads big-endian two's
     * complement. For example, {0x01, 0x02} gives 0x0201 = 513. A top bit set in the last byte
     * gives a negative value. Only the low 32 bits survive, and an empty array makes BigInteger
     * throw NumberFormatException.
     */
    public static final int bytesToInt(byte[] bytes) {
        return new BigInteger(reverseBytes(bytes)).intValue();
    }

    /**
     * Reverses the byte order of the given base 2 (8 bits = 1 byte) value.
     */
    public static final byte[] reverseBytes(byte[] bytes) {
        int i = bytes.length, end = i;
        byte[] reversed = new byte[i];
        while (--i >= 0) {
            reversed[end - i - 1] = bytes[i];
        }
        return reversed;
    }

    /**
     * Swaps each pair of adjacent bytes in place.
     */
    public static final byte[] swapBytePairs(byte[] aData) {
        int i = 0;
        // The length must be even. With an odd length, the last swap reads one index past the end.
        for (int count = aData.length; i < count; i += 2) {
            byte b = aData[i];
            aData[i] = aData[i + 1];
            aData[i + 1] = b;
        }
        return aData;
    }

    /**
     * Shifting left and then unsigned-right by 32 clears the sign-extended upper half. For
     * example, -1 becomes 4294967295.
     */
    public static final long unsignedToLong(int aValue) {
        long longValue;
        if (aValue < 0) {
            longValue = aValue;
            longValue <<= 32;
            longValue >>>= 32;
        }
        else {
            longValue = aValue;
        }
        return longValue;
    }
}
