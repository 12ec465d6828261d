/*
 * Holds the parts of an HTTP request that go into a signature: the method, the canonical path, the
 * canonical query string and the headers. The setter stores the map it is given, not a copy, so
 * later changes to that map show here too.
 */
package com.xd.callshow.swing.ui.huoshan;

import java.util.Map;

/**
 * 参与签名的请求信息
 */
public class QstqHttpRequestInfo {
    private String StrHTTPRequestMethod;
    private String StrCanonicalURI;
    private String StrCanonicalQueryString;
    private Map<String, String> Headers;

    public String getStrHTTPRequestMethod() { return StrHTTPRequestMethod; }
    public void setStrHTTPRequestMethod(String strHTTPRequestMethod) { StrHTTPRequestMethod = strHTTPRequestMethod; }
    public String getStrCanonicalURI() { return StrCanonicalURI; }
    public void setStrCanonicalURI(String strCanonicalURI) { StrCanonicalURI = strCanonicalURI; }
    public String getStrCanonicalQueryString() { return StrCanonicalQueryString; }
    public void setStrCanonicalQueryString(String strCanonicalQueryString) { StrCanonicalQueryString = strCanonicalQueryString; }
    public Map<String, String> getHeaders() { return Headers; }
    public void setHeaders(Map<String, String> headers) { Headers = headers; }
}
