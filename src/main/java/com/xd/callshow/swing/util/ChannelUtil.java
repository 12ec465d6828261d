/*
 * Looks up the channel in the application's manifest meta-data on the first call and caches it in
 * a static field for all later calls.
 */
package com.xd.callshow.swing.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 描述：渠道名，读 AndroidManifest 的 meta-data "UMENG_CHANNEL"，没有则为 "official"
 */
public class ChannelUtil {
    private static String channel;

    public static String getChannel(Context context) {
        if (channel != null) return channel;
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) value = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Missing, empty or unreadable entries fall back to "official", which is cached the same
        // way.
        channel = value != null && !value.isEmpty() ? value : "official";
        return channel;
    }
}
