/*
 * Passes the ASUS supplementary device-ID service name to ServiceBindingProvider, which is typed
 * on x3.
 */
package deviceid.supplier.provider;

import com.bytedance.bdtracker.x3;

/**
 * ASUS 设备标识符提供者
 */
public final class AsusProvider extends ServiceBindingProvider<x3> {
    public AsusProvider() {
        super("com.asus.msa.SupplementaryDID");
    }

}
