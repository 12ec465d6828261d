/*
 * Shows toasts with the application context from any thread, handing creation to ThreadUtils so it
 * happens on the main thread; null text shows nothing.
 */
package com.xd.callshow.swing.util;

import android.widget.Toast;

import com.xd.callshow.swing.app.ZXMyApplication;

public class ToastUtils {

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (text == null) return;
        ThreadUtils.runOnUiThread(() -> Toast.makeText(ZXMyApplication.Companion.getContextProperty(), text, duration).show());
    }
}
