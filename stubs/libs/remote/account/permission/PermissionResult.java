// Stand-in for the account SDK's key callback (the SDK that hands the app its Volcano access key pair; not served).
package remote.account.permission;

public interface PermissionResult {
    void error();

    void zijieInfro(String accessKeyId, String secretAccessKey);
}
