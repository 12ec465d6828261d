// Stand-in for the account SDK that hands the app its Volcano (ByteDance) access key pair (a sign-in-like service; not
// served): it hands on the pair configured in the system properties callshow.volc.ak / callshow.volc.sk, and calls
// error() when none is set.
package remote.account.permission;

public class PermissionRequester {

    public static void request(String appId, boolean flag, String appSecret, PermissionResult callback) {
        String ak = System.getProperty("callshow.volc.ak", "");
        String sk = System.getProperty("callshow.volc.sk", "");
        if (ak.isEmpty() || sk.isEmpty()) {
            callback.error();
        } else {
            callback.zijieInfro(ak, sk);
        }
    }
}
