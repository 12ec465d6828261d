/*
 * Wraps a private SharedPreferences file by name; every getInstance call makes a new wrapper, and
 * the no-argument form uses the file "spUtils".
 */
package com.xd.callshow.swing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xd.callshow.swing.app.ZXMyApplication;

/**
 * 描述：SharedPreferences 存取，按文件名取实例
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ZXMyApplication.Companion.getContextProperty().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public String getString(String key) {
        // Missing keys read as an empty string.
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply() updates memory at once and writes to disk asynchronously, reporting no failure.
        sp.edit().putBoolean(key, value).apply();
    }
}
