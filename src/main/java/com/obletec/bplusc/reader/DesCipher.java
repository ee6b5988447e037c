/*
 * Encrypts and decrypts byte arrays with DES under one fixed key built from a constant string.
 * Each call builds a fresh key and cipher. Both methods print the stack trace and return null on
 * any failure instead of throwing.
 */
package com.obletec.bplusc.reader;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    public static byte[] encryptDes(byte[] source) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec spec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            Cipher enCipher = Cipher.getInstance("DES");
            // Mode 1 is Cipher.ENCRYPT_MODE, and DESKeySpec uses only the first eight bytes of the
            // key string.
            enCipher.init(1, key, random);
            return enCipher.doFinal(source);
        } catch(Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decryptDes(byte[] source) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec spec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
            Cipher deCipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE, and the input must be ciphertext made under this same
            // key and transformation.
            deCipher.init(2, key, random);
            return deCipher.doFinal(source);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
