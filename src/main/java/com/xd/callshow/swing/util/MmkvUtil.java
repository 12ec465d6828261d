/*
 * Every call goes to MMKV's default instance; set chooses the typed encode overload from the
 * value's runtime type.
 */
package com.xd.callshow.swing.util;

import com.tencent.mmkv.MMKV;

/**
 * 描述：MMKV 键值存取
 */
public class MmkvUtil {

    public static void set(String key, Object value) {
        MMKV kv = MMKV.defaultMMKV();
        if (value == null) {
            // Null removes the key instead of storing a value.
            kv.removeValueForKey(key);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else if (value instanceof Float) {
            kv.encode(key, (Float) value);
        } else {
            // Any other type, Double and String included, is stored as its toString() text and
            // read back with getString.
            kv.encode(key, value.toString());
        }
    }

    public static String getString(String key) {
        // Absent keys read as "".
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }
}
