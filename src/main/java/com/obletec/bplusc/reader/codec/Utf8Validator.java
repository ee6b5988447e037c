/*
 * Checks whether a file's bytes follow UTF-8 structure by reading them one at a time. charBytes
 * tracks how many bytes the current sequence still needs: a lead byte sets it, and each
 * continuation byte counts it down. The first byte that breaks the pattern makes the result false.
 */
package com.obletec.bplusc.reader.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 校验文件是否UTF-8编码
 * 
 */
public final class Utf8Validator {

    /**
     * 判断指定文件是否UTF-8编码
     * 
     * @param file
     *            要判断的文件
     * @return true if the file is valid UTF-8, false otherwise
     * @throws IOException
     *             if the file cannot be read
     */
    public static boolean isValidUtf8(File file) throws IOException {

        boolean valid = true;
        // A value of 1 means the next byte must start a new character.
        int charBytes = 1;

        InputStream fis = new FileInputStream(file);
        InputStream bis = new BufferedInputStream(fis);

        // The loop runs file.length() times, so an empty file returns true.
        int fileSize = (int) file.length();
        int byteRead;
        byte curByte;

        for (int i = 0; i < fileSize; i++) {
            byteRead = bis.read();
            curByte = (byte) byteRead;
            if (charBytes == 1) {
                if ((curByte & 0x80) != 0) {
                    // Counts the leading one bits: 0xE4 (1110 0100) shifts to 0xC8 and 0x90, which
                    // have the top bit set, then 0x20, which does not, giving charBytes=3.
                    while (((curByte <<= 1) & 0x80) != 0) {
                        charBytes++;
                    }
                    // A lone continuation byte (10xxxxxx) leaves charBytes at 1, and more than six
                    // leading ones is not a valid lead byte.
                    if (charBytes == 1 || charBytes > 6) {
                        valid = false;
                        break;
                    }
                }
            }
            else {
                // Each continuation byte must match 10xxxxxx. With charBytes=3 the two
                // continuation bytes count it down to 1, and the next byte is then read as a lead
                // byte again.
                if ((curByte & 0xC0) != 0x80) {
                    valid = false;
                    break;
                }
                charBytes--;
                if (charBytes <= 0) {
                    valid = false;
                    break;
                }
            }
        }

        bis.close();
        fis.close();

        return valid;
    }
}
