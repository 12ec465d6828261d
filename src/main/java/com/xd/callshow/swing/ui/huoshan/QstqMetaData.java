/*
 * Holds the derived pieces of a request signature: the algorithm name, the signed header names,
 * the request date and the credential scope. All are plain strings set by the caller; nothing here
 * computes or checks them.
 */
package com.xd.callshow.swing.ui.huoshan;

/**
 * 火山引擎签名的元数据
 */
public class QstqMetaData {
    private String Algorithm;
    private String SignedHeaders;
    private String Date;
    private String CredentialScope;

    public String getAlgorithm() { return Algorithm; }
    public void setAlgorithm(String algorithm) { Algorithm = algorithm; }
    public String getSignedHeaders() { return SignedHeaders; }
    public void setSignedHeaders(String signedHeaders) { SignedHeaders = signedHeaders; }
    public String getDate() { return Date; }
    public void setDate(String date) { Date = date; }
    public String getCredentialScope() { return CredentialScope; }
    public void setCredentialScope(String credentialScope) { CredentialScope = credentialScope; }
}
