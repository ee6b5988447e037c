/*
 * Static byte-array helpers for MD5 hashing, hex encoding, AES-CBC decryption and gzip
 * decompression. Elsewhere in this package a string is hashed with md5 into a key, which
 * aesDecrypt then uses on a payload. The hex helpers convert between bytes and text through
 * HexCodec. Every method is static, so the singleton returned by getInstance holds no state and
 * calls through it behave the same as calls on the class.
 */
package com.obletec.bplusc.drm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypt class 
 */
public final class CryptoHelper {
    
    /**
     * Created lazily by the first getInstance call; it has no fields of its own.
     */
    private static CryptoHelper instance;

    /**
     * 
     * @return CryptoHelper
     */
    public static CryptoHelper getInstance() {
        if (instance == null) {
            instance = new CryptoHelper();
        }
        return instance;
    }
    
    private CryptoHelper() {
    }

    /**
     * 
     * @param data byte[]
     * @return a byte array
     */
    public static byte[] md5(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // MD5 always yields a 16-byte digest, which is the length of an AES-128 key, so this
            // output can be passed directly as the key to aesDecrypt.
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e){
            // The checked exception is wrapped as unchecked so callers need no handler.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 
     * @param data byte[]
     * @return a byte array
     */
    public static byte[] md5Hex(byte[] data) {
        byte[] result = md5(data);
        // The digest goes through HexCodec, and the resulting string's bytes are returned in the
        // platform default charset.
        return HexCodec.encode(result, result.length).getBytes();
    }
 
    /**
     * 
     * @param data String
     * @return a byte array
     */
    public static byte[] decodeString(String data) {
        byte[] bytes = null;
        try {
            bytes = HexCodec.decode(data, data.length());
        } catch (IOException e) {
            e.printStackTrace();
            // If decoding fails, the raw string bytes are returned instead, so the result alone
            // does not show whether hex decoding happened.
            bytes = data.getBytes();
        }
        return bytes;
    }
 
    /**
     * 
     * @param iv byte[]
     * @param rawKey byte[]
     * @param encrypted byte[]
     * @return a byte array
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] aesDecrypt(byte[] iv, byte[] rawKey, byte[] encrypted)
            throws InvalidAlgorithmParameterException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   BadPaddingException,
                   IllegalBlockSizeException,
                   NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // With CBC and PKCS7 padding the IV must be 16 bytes and the key 16, 24 or 32 bytes; a
        // wrong key or corrupted data usually surfaces as BadPaddingException from doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        byte[] output = cipher.doFinal(encrypted);
        return output;
    }

    /**
     * 
     * @param input byte[]
     * @return a byte array
     */
    public static byte[] gunzip(byte[] input) {
        final int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPInputStream stream = new  GZIPInputStream(new ByteArrayInputStream(input));
            int size = 0;
            while (true) {
                // The input is inflated in 512-byte chunks until read returns -1 at end of stream.
                size = stream.read(buffer);
                if (size == -1) {
                    break;
                }
                out.write(buffer, 0, size);
            }
            out.close();
        } catch (IOException e) {
            // On an I/O error, including input that is not gzip, the bytes inflated so far are
            // returned rather than an error; a null input fails in the ByteArrayInputStream
            // constructor, and the resulting NullPointerException is caught, giving an empty
            // array.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
