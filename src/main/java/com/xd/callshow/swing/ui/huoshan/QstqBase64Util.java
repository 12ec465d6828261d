/*
 * Wraps Android Base64. Encoding produces no line breaks and turns null input into an empty
 * string, while decoding uses the default flags.
 */
package com.xd.callshow.swing.ui.huoshan;

import android.util.Base64;

/**
 * 图片与 Base64 字符串互转
 */
public class QstqBase64Util {

    public static String encode(byte[] bytes) {
        if (bytes == null) return "";
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
