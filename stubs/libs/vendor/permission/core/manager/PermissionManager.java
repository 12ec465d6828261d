// Stand-in for SoulPermission (com.qw.soul.permission.SoulPermission), which no registry serves: the singleton its
// auto-init provider hands the Application to (bare: the app asks permissions through RxPermissions).
package vendor.permission.core.manager;

import android.app.Application;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private Application application;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
