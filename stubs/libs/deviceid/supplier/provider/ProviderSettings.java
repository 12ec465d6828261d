// Stand-in for ByteDance AppLog's (bdtracker) OAID internals, which no registry serves: the ProviderSettings type (bare).
package deviceid.supplier.provider;

public class ProviderSettings {
}
