/*
 * Holds the access key id, secret key, region, service name and date that request signing needs.
 * They are plain mutable fields with no validation, and the secret stays a plain string in memory
 * for as long as this object lives.
 */
package com.xd.callshow.swing.ui.huoshan;

/**
 * 火山引擎签名所需的凭证
 */
public class QstqCredentials {
    private String AccessKeyID;
    private String SecretAccessKey;
    private String Region;
    private String Service;
    private String Date;

    public String getAccessKeyID() { return AccessKeyID; }
    public void setAccessKeyID(String accessKeyID) { AccessKeyID = accessKeyID; }
    public String getSecretAccessKey() { return SecretAccessKey; }
    public void setSecretAccessKey(String secretAccessKey) { SecretAccessKey = secretAccessKey; }
    public String getRegion() { return Region; }
    public void setRegion(String region) { Region = region; }
    public String getService() { return Service; }
    public void setService(String service) { Service = service; }
    public String getDate() { return Date; }
    public void setDate(String date) { Date = date; }
}
