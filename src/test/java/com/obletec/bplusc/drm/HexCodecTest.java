/*
 * Tests HexCodec's conversion between bytes and lower-case hex text, and its refusal of odd-length
 * or non-hex input.
 */
package com.obletec.bplusc.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class HexCodecTest {

    @Test
    public void bytesRoundTripAsLowerCaseHex() throws IOException {
        byte[] data = {0, 15, (byte) 0xab, (byte) 0xff};
        assertEquals("000fabff", HexCodec.encode(data));
        // The length argument 2 encodes only the first two bytes, 0 and 15, which gives 000f.
        assertEquals("000f", HexCodec.encode(data, 2));
        // Decoding accepts mixed case and returns the same four bytes.
        assertArrayEquals(data, HexCodec.decode("000FABff"));
    }

    @Test(expected = IOException.class)
    public void oddTextIsRefused() throws IOException {
        HexCodec.decode("abc");
    }

    @Test(expected = IOException.class)
    public void nonHexTextIsRefused() throws IOException {
        HexCodec.decode("zz");
    }
}
