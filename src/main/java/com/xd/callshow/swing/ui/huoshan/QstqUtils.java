/*
 * Provides the hashing, keyed hashing, hex and timestamp helpers that request signing needs.
 * Digests are taken over UTF-8 bytes and rendered as lowercase hex. The timestamp is formatted in
 * UTC with a US locale, so its digits and layout do not follow the device settings.
 */
package com.xd.callshow.swing.ui.huoshan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 火山引擎签名用的加密与日期工具
 */
public class QstqUtils {

    /**
     * SHA-256 摘要，小写十六进制
     */
    public static String shaEncrypt(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return bytes2Hex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked instead of being passed on to callers.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns raw bytes rather than hex, so the result can be passed back in as the key of a
     * further call.
     */
    public static byte[] hmacSHA256(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first. Masking with 0xf stops sign
            // extension, so byte -1 becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * X-Date：UTC 的 yyyyMMdd'T'HHmmss'Z'
     */
    public static String getCurrentFormatDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * X-Date 中的日期部分 yyyyMMdd
     */
    public static String toDate(String xDate) {
        // Takes the first eight characters, which is the yyyyMMdd prefix of a getCurrentFormatDate
        // value; shorter input throws StringIndexOutOfBoundsException.
        return xDate.substring(0, 8);
    }
}
