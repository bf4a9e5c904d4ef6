/*
 * Stateless helpers shared by the client, the test service and the tests. Text is always UTF-8,
 * digests are lowercase hex, and AES work goes through AESPIN.cipher, so encryption here matches
 * decryption in AESPIN.
 */
package com.mirolio.net.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * <b>报文处理工具类</b>：读流、截取XML节点、MD5、Base64、AES、SOAP封装
 */
public class StringUtils {

    // 读取整个输入流为UTF-8字符串，流为空时返回空串
    public static String read(InputStream in) throws IOException {
        if (null == in) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // The stream is closed in finally even when reading fails, and an empty stream gives an
        // empty string.
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // 截取xml中的<tag>...</tag>节点(含首尾标签)，放入mainContent；找不到时mainContent为null
    public static Map<String, Object> splitXML(String xml, String tag) {
        Map<String, Object> result = new HashMap<String, Object>();
        int start = xml.indexOf("<" + tag);
        String endTag = "</" + tag + ">";
        // lastIndexOf takes the outermost closing tag, so nested elements with the same name stay
        // inside. Example: for "<a><b>1</b></a>" and tag b, start is 3, end is 7 and the end tag
        // is 4 long, giving substring(3, 11) = "<b>1</b>".
        int end = xml.lastIndexOf(endTag);
        if (start >= 0 && end > start) {
            result.put("mainContent", xml.substring(start, end + endTag.length()));
        }
        return result;
    }

    // MD5摘要，32位小写十六进制
    public static String md5Encode(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x restores the leading zeros that BigInteger
        // drops; a digest starting with 0x0a would otherwise print only 31 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static String base64Encode(String data) {
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }

    // AES加密，返回Base64密文
    public static String aesEncode(String iv, String key, String data) throws Exception {
        // PKCS5 padding rounds up to whole 16-byte blocks: 7 bytes give one block (24 Base64
        // chars), and 16 bytes give two.
        byte[] encrypted = AESPIN.cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    // AES解密Base64密文，返回UTF-8明文
    public static String decrypt(String iv, String key, String data) throws Exception {
        return new String(new AESPIN(iv, key).decrypt(data), StandardCharsets.UTF_8);
    }

    // 将报文放入SOAP1.1信封的<ns:serviceName>节点中
    public static String setSOAPConent(String serviceName, String content, String namespace) {
        // content is appended unescaped, so any markup in it becomes child elements of the service
        // element.
        return new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>")
                .append("<ns:").append(serviceName).append(" xmlns:ns=\"").append(namespace).append("\">").append(content)
                .append("</ns:").append(serviceName).append("></soapenv:Body></soapenv:Envelope>").toString();
    }

}
