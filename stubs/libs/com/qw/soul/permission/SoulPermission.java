// Stand-in for SoulPermission's entry class, which no registry serves: the singleton its auto-init provider hands the
// Application to (bare: the app asks permissions through RxPermissions).
package com.qw.soul.permission;

import android.app.Application;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private Application application;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
