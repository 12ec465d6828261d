// Stand-in for ByteDance AppLog's (bdtracker) OAID provider base, which no registry serves: a provider that reads the
// device id from the vendor service of the given package. Bare: the app never uses the device-id providers.
package deviceid.supplier.provider;

public class ServiceBindingProvider<T> {
    public final String servicePackage;

    public ServiceBindingProvider(String servicePackage) {
        this.servicePackage = servicePackage;
    }
}
