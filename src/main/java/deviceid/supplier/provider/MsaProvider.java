/*
 * Passes the MSA service name string to ServiceBindingProvider, which is typed on b.
 */
package deviceid.supplier.provider;

import com.bytedance.bdtracker.b;

/**
 * MSA 标识符提供者
 */
public final class MsaProvider extends ServiceBindingProvider<b> {
	
	public MsaProvider() {
		super("com.mdid.msa");
    }
    
}
