package deviceid.supplier.provider;

import com.bytedance.bdtracker.b;

/**
 * MSA 标识符提供者
 */
public final class AudioExtractor extends ServiceBindingProvider<b> {
	
	public AudioExtractor() {
		super("com.mdid.msa");
    }
    
}
