/*
 * Encrypts a string with AES/ECB/PKCS5Padding, using the first 16 characters of a key string,
 * encoded as UTF-8, as the key, and returns the ciphertext as HexCodec text. Unlike AesCipherUtil,
 * it passes crypto exceptions on to the caller instead of logging them.
 */
package com.obletec.bplusc.httpservice.crypto;

import com.obletec.bplusc.drm.HexCodec;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesEcbCipher {

    /**
     * AES算法
     */
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Desc:AES算法密钥，取密钥字符串的前16个字符
     * @param sourceKey 密钥字符串
     * @return 密钥字节数组
     */
    private static byte[] getKeyBytes(final String sourceKey) {
        byte[] keyBytes = null;
        try {
            // A key shorter than 16 characters makes substring throw. For example,
            // "abcdefghijklmnopq" uses "abcdefghijklmnop", which is 16 bytes. A non-ASCII
            // character in the prefix gives more than 16 bytes, which init rejects unless the
            // total reaches 24 or 32.
            keyBytes = sourceKey.substring(0, 16).getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyBytes;
    }

    /**
     * Desc:AES算法加密数据
     * @param needEncryptString 源字符串
     * @param key 密钥
     * @return 加密后的字符串
     * @throws InvalidKeyException 密钥错误
     * @throws NoSuchAlgorithmException 算法不存在
     * @throws BadPaddingException 明文填充错误
     * @throws IllegalBlockSizeException 分组大小错误
     * @throws NoSuchPaddingException 不支持的padding
     */
    public static String encrypt(final String needEncryptString, final String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The plaintext uses the platform default charset, while the key uses UTF-8.
        final byte[] input = needEncryptString.getBytes();
        Cipher cipher;
        byte[] keyBytes;
        byte[] encryptedData;
        keyBytes = getKeyBytes(key);

        cipher = Cipher.getInstance(AES_TRANSFORMATION);
        final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        encryptedData = cipher.doFinal(input);
        return HexCodec.encode(encryptedData,encryptedData.length);
    }
}
