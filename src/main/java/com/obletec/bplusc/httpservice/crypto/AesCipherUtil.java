/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, passing ciphertext around
 * as text through HexCodec. A key comes from one of three places: raw bytes from the caller, a
 * 128-bit key generated from a SHA1PRNG seeded with caller bytes, or the MD5 digest of a key
 * string. The seed pair and the key-string pair must each be used symmetrically, since each side
 * rebuilds the key the same way. Encrypt methods return null on failure. Decrypt methods return ""
 * on failure, and the key-string decrypts return a marker string when padding fails. The only
 * shared state is defaultKey, which is fixed at class load.
 */
package com.obletec.bplusc.httpservice.crypto;

import com.obletec.bplusc.drm.HexCodec;
import com.obletec.bplusc.util.AppConfig;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密算法工具类
 */
public final class AesCipherUtil {

    /**
     * Built once when the class initializes, from the app version followed by the sign key.
     * encrypt and decrypt use it when their key is null or empty, so a change to either config
     * value stops older default-key ciphertexts from decrypting.
     */
    private static String defaultKey = AppConfig.getAppVersion() + AppConfig.getSignKey();
	
    /**
     * 利用AES 加密算法和提供的密钥key 根据ECB模式对明文字符串进行加密
     * 
     * @param content
     *            待加密的明文字符串
     * @param byteKey
     *            指定的密钥
     * @return 返回加密后的数据的字符串形式
     */
    public static String encryptWithKey(final String content, final byte[] byteKey) {
        String encryptResult = null;
        try {
            // AES accepts only 16-, 24- or 32-byte keys. Any other length makes init throw, and
            // the catch then turns that into a null result.
            final SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // getBytes uses the platform default charset, and the decrypt side rebuilds text with
            // new String, also in the default charset. Non-ASCII text therefore round-trips only
            // where both sides use the same default.
            final byte[] encrypted = cipher.doFinal(content.getBytes());
            // PKCS5 padding always adds 1 to 16 bytes. So 5 plaintext bytes give one 16-byte
            // block, and exactly 16 bytes give 32.
            encryptResult = HexCodec.encode(encrypted,encrypted.length);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Stays null if any step above threw, so callers must check for null before using the
        // result.
        return encryptResult;
    }
    
    /**
     * 利用AES 加密算法和提供的密钥key 根据ECB模式对明文字符串进行加密
     * 
     * @param content
     *            待加密的明文字符串
     * @param seed
     *            指定用来生成密钥的随机生成器的种子
     * @return 返回加密后的数据的字符串形式
     */
    public static String encryptWithSeed(final String content, final byte[] seed) {
        String encryptResult = null;
        try {
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            final SecureRandom randomSeed = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            // Seeding before the generator draws any bytes lets decryptWithSeed rebuild the same
            // 128-bit key from the same seed. The key depends on the SHA1PRNG of the named
            // provider.
            randomSeed.setSeed(seed);
            generator.init(128, randomSeed);
            final byte[] byteKeys = generator.generateKey().getEncoded();
            final SecretKeySpec skeySpec = new SecretKeySpec(byteKeys, "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            final byte[] encrypted = cipher.doFinal(content.getBytes());
            encryptResult = HexCodec.encode(encrypted,encrypted.length);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }
    
    /**
     * 利用AES 加密算法和提供的种子 根据ECB模式对密文字符串进行解密
     * @param content 待解密的密文
     * @param seed 生成的密钥的随机生成器的种子
     * @return 解密后的字符串，失败时返回空字符串
     */
    public static String decryptWithSeed(final String content, final byte[] seed) {
        String descryptResult = "";
        try {
            // Decoding comes first, so malformed input fails before any key work. Every exception
            // here leaves the result as "".
            final byte[] byteDescryptContent = HexCodec.decode(content);
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            final SecureRandom randomSeed = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            randomSeed.setSeed(seed);
            generator.init(128, randomSeed);
            final byte[] byteKeys = generator.generateKey().getEncoded();
            final SecretKeySpec skeySpec = new SecretKeySpec(byteKeys, "AES");
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            final byte[] original = cipher.doFinal(byteDescryptContent);
            descryptResult = new String(original);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // A failure returns "", the same value produced by decrypting an encrypted empty string.
        return descryptResult;
    }
    /**
     * 使用给定的key对文本content进行加密
     * 
     * @param content AES(支持汉字)加密的源内容
     * @param key 密钥
     * @return 密文
     */
    public static String encrypt(final String content, final String key) {
        String encryptResult = null;
        SecretKeySpec skeySpec;
        Cipher cipher;
        byte[] encrypted;
        byte[] keyByte;
        // A null or empty key falls back to defaultKey. encrypt and decrypt share this rule, so
        // both sides agree without passing a key.
        if (key == null || "".equals(key)) {
            keyByte = md5(defaultKey);
        }
        else {
            keyByte = md5(key);
        }
        if (content != null) {
        	// The digest is 16 bytes, so this is always AES-128 whatever the length of the key
        	// string.
        	skeySpec = new SecretKeySpec(keyByte, "AES");// md5结果为16字节
            try {
                cipher = Cipher.getInstance(AES_TRANSFORMATION);
            }
            catch (final Exception e) {
                cipher = null;
                e.printStackTrace();
            }
            try {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            }
            catch (final InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
            	encrypted = cipher.doFinal(content.getBytes());
            }
            catch (final Exception e) {
                encrypted = null;
                e.printStackTrace();
            }
            // encrypted is null only when doFinal failed. A null content skips all of this and
            // also returns null.
            if (encrypted != null) {
                encryptResult = HexCodec.encode(encrypted, encrypted.length);
            }
        }
        return encryptResult;
    }

    private final static String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 使用已有密钥key对密文content进行解密
     * 
     * @param content 密文
     * @param key 密钥，为空时使用默认密钥
     * @return 源内容 AES(支持汉字)解密的源内容
     */
    public static String decrypt(final String content, final String key) {
        String descryptResult = "";
        Cipher cipherDecrypt;
        SecretKeySpec skeySpec;
        byte[] byteDescryptContent = null;
        byte[] original;
        byte[] keyByte;
        // Same fallback rule as encrypt, which is what lets a null-key encrypt be reversed by a
        // null-key decrypt.
        if (key == null || "".equals(key)) {
            keyByte = md5(defaultKey);
        }
        else {
            keyByte = md5(key);
        }
        try {
            try {
                byteDescryptContent = HexCodec.decode(content);
            }
            catch (final java.io.IOException e) {
                e.printStackTrace();
            }
            skeySpec = new SecretKeySpec(keyByte, "AES");
            cipherDecrypt = Cipher.getInstance(AES_TRANSFORMATION);
            cipherDecrypt.init(Cipher.DECRYPT_MODE, skeySpec);
            original = cipherDecrypt.doFinal(byteDescryptContent);
            descryptResult = new String(original);
        }
        catch (final BadPaddingException e) {
        	// A wrong key or altered ciphertext usually shows up as a padding failure. It returns
        	// this literal marker instead of "", so callers can tell a key or padding mismatch
        	// apart from other failures.
        	descryptResult = "BadPaddingException";
            e.printStackTrace();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return descryptResult;
    }

    
    /**
     * 对密钥进行md5摘要
     * @param keyStr 密钥
     * @return 返回 md5结果
     */
    private static byte[] md5(final String keyStr) {
        // Returns null for a null keyStr. Otherwise it digests the default-charset bytes, so
        // non-ASCII keys can hash differently under different default charsets.
        byte[] keyByte = null;
        MessageDigest md = null;
        if (keyStr != null) {
            try {
                md = MessageDigest.getInstance("MD5");
            }
            catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            md.update(keyStr.getBytes());
            keyByte = md.digest();
        }
        return keyByte;

    }

    /**
     * 使用指定的密钥进行解密，不使用默认密钥
     * 
     * @param content 待解密的内容
     * @param key 密钥
     * @return 解密后的字符串
     */
    public static String decryptChecked(final String content, final String key) {
        String descryptResult = "";
        Cipher cipherDecrypt;
        SecretKeySpec skeySpec;
        byte[] byteDescryptContent = null;
        byte[] original;
        byte[] keyByte;
        // No default-key fallback here. A null key makes md5 return null, SecretKeySpec then
        // rejects it, and the general catch returns "".
        keyByte = md5(key);
        try {
            try {
                byteDescryptContent = HexCodec.decode(content);
            }
            catch (final java.io.IOException e) {
                e.printStackTrace();
            }
            skeySpec = new SecretKeySpec(keyByte, "AES");
            cipherDecrypt = Cipher.getInstance(AES_TRANSFORMATION);
            cipherDecrypt.init(Cipher.DECRYPT_MODE, skeySpec);
            original = cipherDecrypt.doFinal(byteDescryptContent);
            descryptResult = new String(original);
        }
        catch (final BadPaddingException e) {
        	descryptResult = "BadPaddingException";
            e.printStackTrace();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return descryptResult;
    }
}
