/*
 * Encrypts and decrypts text with AES under a 128-bit key grown from a seed string, carrying
 * ciphertext as uppercase hexadecimal. The public encrypt runs getRawKey, the private encrypt and
 * toHex in that order, and decrypt runs getRawKey, toByte, the private decrypt and then builds a
 * String. Both directions pick the PRNG provider and the cipher transformation from the Android
 * SDK level, and they make the same choice for a given level.
 */
package cn.evledex.thinkdrive.service.utils;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES算法
 * AESCoder
 *
 */
public class AESCoder {

    /**
     * Indexed by a nibble value 0–15 to get its hex digit.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * 对content字符串进行AES加密
     *
     * @param seed    种子，秘钥key1（AES秘钥）
     * @param content 加密内容
     * @return 加密的内容（十六进制）
     * @throws Exception
     */
    public static String encrypt(String seed, String content) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes());
        // The string's bytes use the platform default charset, which matches new String in
        // decrypt.
        byte[] result = encrypt(rawKey, content.getBytes());
        return toHex(result);
    }

    /**
     * 解密数据
     *
     * @param seed    种子，秘钥key1（AES秘钥）
     * @param content 十六进制密文
     * @return 解密后的内容
     * @throws Exception
     */
    public static String decrypt(String seed, String content) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] enc = toByte(content);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    /**
     * 由种子生成128位秘钥
     *
     * @throws Exception
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sr = SecureRandom.getInstance("SHA1PRNG");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        // Seeding before any output makes the generated key depend on the seed bytes, so encrypt
        // and decrypt rebuild the same key from the same seed.
        sr.setSeed(seed);
        // 128 bits gives a 16-byte encoded key.
        kgen.init(128, sr);//初始化密钥生成器，AES要求密钥长度为128位、192位、256位
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * 加密字符串
     *
     * @throws Exception
     */
    private static byte[] encrypt(byte[] raw, byte[] content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = null;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            cipher = Cipher.getInstance("AES");
        } else {
            // Zero-byte padding fills the last 16-byte block with zeros, so 5 bytes of content
            // become 16 bytes of ciphertext, or 32 hex characters.
            cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        }

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * 解密字符串
     *
     * @throws Exception
     */
    private static byte[] decrypt(byte[] raw, byte[] enc) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = null;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            cipher = Cipher.getInstance("AES");
        } else {
            cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");
        }
        // The key and the transformation are chosen exactly as in encrypt, and decryption depends
        // on that match.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(enc);
        return result;
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads two characters per byte. An odd trailing character is dropped, and a non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is parsed as 0–255 and then narrowed to a signed byte, so "FF" gives -1.
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return result;
    }

    public static String toHex(byte[] buf) {
        // A null array yields an empty string instead of an exception.
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask undoes sign extension. For b = -1, b >> 4 is -1 and & 0x0f gives 15, so both
        // digits are 'F'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

}
