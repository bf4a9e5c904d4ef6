/*
 * Pins the encoding helpers to fixed expected outputs, and checks that AES encryption and both
 * decryption paths round-trip multibyte UTF-8 text.
 */
package com.mirolio.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

    private static final String KEY = "1234567890abcdef";
    private static final String IV = "abcdef1234567890";

    @Test
    public void encodesStandardValues() throws Exception {
        // 期望值由 md5sum、base64、openssl enc -aes-128-cbc 算出
        assertEquals("28251344f0303f110929e0bae4d2bd03", StringUtils.md5Encode("中文abc"));
        // The nine UTF-8 bytes give exactly 12 Base64 characters, with no padding.
        assertEquals("5Lit5paHYWJj", StringUtils.base64Encode("中文abc"));
        assertEquals("cxct38fRpE/Y6IbPulqkBw==", StringUtils.aesEncode(IV, KEY, "mirolio"));
    }

    @Test
    public void decryptUndoesAesEncode() throws Exception {
        String encrypted = StringUtils.aesEncode(IV, KEY, "<CommonRsp>中文</CommonRsp>");
        assertEquals("<CommonRsp>中文</CommonRsp>", StringUtils.decrypt(IV, KEY, encrypted));
        // Going through AESPIN directly must give the same bytes as StringUtils.decrypt, because
        // both use AESPIN.cipher.
        assertEquals("<CommonRsp>中文</CommonRsp>", new String(new AESPIN(IV, KEY).decrypt(encrypted), "UTF-8"));
    }

    @Test
    public void splitXmlTakesTheTaggedElement() {
        String soap = "<S:Envelope><S:Body><ns2:commonResponse><uxunmsg><outdata>x</outdata></uxunmsg>"
                + "</ns2:commonResponse></S:Body></S:Envelope>";
        assertEquals("<uxunmsg><outdata>x</outdata></uxunmsg>", StringUtils.splitXML(soap, "uxunmsg").get("mainContent"));
        // When the tag is absent the map has no mainContent key, so get returns null.
        assertNull(StringUtils.splitXML("<other>x</other>", "uxunmsg").get("mainContent"));
    }

}
