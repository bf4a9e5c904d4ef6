/*
 * Decrypts Base64 AES-CBC text with the IV and key held by each instance. The static cipher
 * factory is also used by StringUtils.aesEncode, so both directions turn the key and IV strings
 * into bytes the same way.
 */
package com.mirolio.net.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>AES/CBC/PKCS5Padding 加解密</b> <br>
 * key和iv均为16位字符串，密文为Base64字符串
 */
public class AESPIN {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // 偏移量
    private String iv;
    // 秘钥
    private String key;

    public AESPIN(String iv, String key) {
        this.iv = iv;
        this.key = key;
    }

    /**
     * A new Cipher is built on every call, so no Cipher instance is shared between threads. The
     * key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init throws.
     */
    static Cipher cipher(int mode, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    // 解密Base64密文，返回明文字节
    public byte[] decrypt(String data) throws Exception {
        // Bad Base64 throws IllegalArgumentException, and a wrong key usually fails the padding
        // check.
        return cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.getDecoder().decode(data));
    }

}
