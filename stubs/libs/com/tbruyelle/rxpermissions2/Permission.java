// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions), which no registry serves:
// Android's answer for one permission (or for several, combined).
package com.tbruyelle.rxpermissions2;

/**
 * Has no name field, unlike RxPermissions' Permission, which carries the permission's name.
 */
public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
