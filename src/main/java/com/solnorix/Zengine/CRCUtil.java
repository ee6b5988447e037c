/*
 * Computes a CRC-32 with the reflected polynomial 0xedb88320, the one zip and PNG use, over one or
 * more checksum calls. The running value lives in a static field that every caller shares, so two
 * runs must not interleave. getValue() applies the final inversion and resets the value to -1 for
 * the next run.
 */
package com.solnorix.Zengine;

public final class CRCUtil {
    private static int[] crcTable;
    static int crcValue = -1;

    private CRCUtil() {
    }

    private static void makeCrcTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) == 1) {
                    value = 0xedb88320 ^ (value >>> 1);
                } else {
                    value >>>= 1;
                }
            }
            crcTable[i] = value;
        }
    }

    private static int updateCrc(byte[] b, int begin, int count) {
        if (crcTable == null) {
            makeCrcTable();
        }
        int len = begin + count;
        for (int i = begin; i < len; i++) {
            // Only the low 8 bits index the table, so the sign extension of a negative byte does
            // no harm.
            crcValue = (crcValue >>> 8) ^ crcTable[(crcValue ^ b[i]) & 255];
        }
        return crcValue;
    }

    // Continues the running CRC; getValue() finishes it and resets the state.
    public static int checksum(byte[] b, int begin, int count) {
        return crcValue = updateCrc(b, begin, count);
    }

    public static int getValue() {
        int result = crcValue ^ (-1);
        crcValue = -1;
        return result;
    }
}
