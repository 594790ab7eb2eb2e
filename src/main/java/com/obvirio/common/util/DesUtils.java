/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, and passes the ciphertext
 * around as lowercase hex. Both directions build a fresh Cipher through cipher(), which reads the
 * key property on every call. A change to the property therefore applies from the next call, and
 * both directions must run with the same value.
 */
package com.obvirio.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求中密码的 DES 加解密（DES/ECB/PKCS5Padding，十六进制文本）。
 * 密钥是一项设置：系统属性 palmteacher.des.key（取其 UTF-8 的前 8 字节），后端读同一项设置。
 */
public class DesUtils {
    public static final String KEY_PROPERTY = "palmteacher.des.key";
    private static final String DEFAULT_KEY = "ptdeskey";

    public static String encryptToHex(String text) {
        try {
            // Two hex digits per byte. b & 0xff turns a negative byte such as -1 into 255, so it
            // prints as ff rather than as a sign-extended value.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a key shorter than 8 bytes, is rethrown unchecked instead of
            // returning null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 不是本密钥加密的十六进制文本时返回 null
     */
    public static String decryptFromHex(String hex) {
        try {
            // An odd trailing character is dropped by the halving. A non-hex pair, a length that
            // is not a whole number of blocks, or bad padding all end in the catch.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESKeySpec uses the first 8 bytes of the array and throws if there are fewer.
        byte[] key = System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
