/*
 * Calls a remote image-processing HTTP API for nine feature modes and reports the result through a
 * callback. loadHS stores the inputs and loads a cached key pair; if none is cached, it fetches
 * one first. It then runs initData, which must go in order: choose action, version and content
 * type, URL-encode the images, hash the body, fill the credential and request objects, and build
 * an HMAC-SHA256 Authorization header. loadWeb then posts the form or JSON body asynchronously.
 * Every step reads and writes the shared instance fields, so the integer mode must agree between
 * hashing, body building and response parsing.
 */
package com.xd.callshow.swing.ui.huoshan;

import android.text.TextUtils;
import android.util.Log;

import com.xd.callshow.swing.util.MmkvUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.Callback;

import remote.account.permission.PermissionRequester;
import remote.account.permission.PermissionResult;

/**
 * 火山引擎检证工具类
 */
public class QstqHSUtils {
    public static final String TAG = "123:";
    /**
     * Access key and secret key used for signing; loadHS reloads both from MmkvUtil on every call,
     * and they are refilled remotely when either is empty.
     */
    public String ak = "";
    public String sk = "";
    /**
     * Holder objects filled by initCredentialsData and read by the signing methods; they are final
     * but rewritten on each request.
     */
    public final QstqCredentials credentials = new QstqCredentials();
    public final QstqMetaData metaData = new QstqMetaData();
    public final QstqHttpRequestInfo httpRequestInfo = new QstqHttpRequestInfo();
    /**
     * URL-encoded copies of the base64 inputs; these feed only the body hash, while loadWeb posts
     * the raw base64 strings through FormBody.
     */
    public String urlEncodeBase64Img = "", urlEncodeBase64Template = "";//url编码后的base64
    /**
     * Selects the feature, 1 to 9; the same value picks the action, the hashed body string, the
     * posted body and the response key, so all four branch chains must stay in step.
     */
    public int homeDisplayType = 1;
    public String base64Img = "";
    public String base64Template = "";
    /**
     * Hex SHA-256 of the body, set by bodySHA256() and sent both inside the signed headers and as
     * the X-Content-Sha256 header.
     */
    public String bodySHA256 = "";
    public String cartoonType = "";
    public int targetAge = 5;
    public String hairType = "0";
    /**
     * Receives finish with the result string or error; it is invoked from network callback
     * threads, not necessarily the caller's thread.
     */
    public QstqHSCallBack hsCallBack = null;
    public String action = "JPCartoon";
    public String version = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * Filled only for mode 4 by setActionAndVersion, before bodySHA256 hashes it and loadWeb posts
     * it.
     */
    public String bodyJsonStr = "";//年龄生成功能传入的json字符串

    /**
     * 获取body的哈希值
     */
    private void bodySHA256() {
        // Each string mirrors the fields loadWeb adds for the same mode, in the same order, so the
        // signed hash matches the body; e.g. mode 8 with hairType "0" hashes
        // "image_base64=<encoded>&hair_type=0&do_risk=false". Modes outside 1–9 leave the previous
        // hash in place.
        if (homeDisplayType == 1) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&cartoon_type=" + cartoonType);
        } else if (homeDisplayType == 2) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 3) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&do_risk=false");
        } else if (homeDisplayType == 4) {
            // The JSON mode hashes the exact string later posted as bytes, so bodyJsonStr must not
            // change between the two steps.
            bodySHA256 = QstqUtils.shaEncrypt(bodyJsonStr);
        } else if (homeDisplayType == 5) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 6) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&refine=0&return_foreground_image=1");
        } else if (homeDisplayType == 7) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&template_base64="
                    + urlEncodeBase64Template + "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (homeDisplayType == 8) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&hair_type=" + hairType + "&do_risk=false");
        } else if (homeDisplayType == 9) {
            bodySHA256 = QstqUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        }
    }

    /**
     * Fetches a key pair remotely when none is cached; on success it saves both keys so later
     * loadHS calls skip this step, then continues the normal flow through initData.
     */
    private void getAccountInfro() {
        PermissionRequester.request("YOUR_APP_ID", false, "YOUR_APP_SECRET", new PermissionResult() {

            @Override
            public void error() {
                if (hsCallBack != null) hsCallBack.error();
            }

            @Override
            public void zijieInfro(String zijieAccessKeyID, String zijieSecretAccessKey) {
                ak = zijieAccessKeyID;
                sk = zijieSecretAccessKey;
                MmkvUtil.set("ak", ak);
                MmkvUtil.set("sk", sk);
                initData();
            }
        });
    }

    /**
     * Builds the header value from three stages: canonical request, string to sign and signature.
     * For example it yields "HMAC-SHA256 Credential=<ak>/<scope>,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>".
     */
    private String getAuthorization() {
        String strCanonicalRequest = getCanonicalRequest();
        String strStringToSign = getStringToSign(strCanonicalRequest);
        String strSignature = getSignature(strStringToSign);
        String credentialScope = metaData.getCredentialScope();
        Log.d(TAG, "strCanonicalRequest : " + strCanonicalRequest);
        Log.d(TAG, "strStringToSign : " + strStringToSign);
        Log.d(TAG, "strSignature : " + strSignature);
        return metaData.getAlgorithm() + " "
                + "Credential=" + ak + "/" + credentialScope + ", "
                + "SignedHeaders=" + metaData.getSignedHeaders() + ", "
                + "Signature=" + strSignature;
    }

    /**
     * Only headers named in the signed-header list and present in the map are included, each as
     * "name:value\n". Joining with "\n" then leaves a blank line after the header block, before
     * the signed-header list and the body hash.
     */
    private String getCanonicalRequest() {
        String[] signedHeaders = metaData.getSignedHeaders().split(";");
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> headers = httpRequestInfo.getHeaders();
        for (String header : signedHeaders) {
            if (headers.containsKey(header)) {
                stringBuilder.append(header).append(":").append(headers.get(header)).append("\n");
            }
        }
        // Part order: method "POST", URI "/", query such as "Action=JPCartoon&Version=2020-08-26",
        // headers, signed-header names, body hash.
        return TextUtils.join("\n",
                new String[]{
                        httpRequestInfo.getStrHTTPRequestMethod(),
                        httpRequestInfo.getStrCanonicalURI(),
                        httpRequestInfo.getStrCanonicalQueryString(),
                        stringBuilder.toString(),
                        metaData.getSignedHeaders(),
                        headers.get("x-content-sha256")
                });
    }

    /**
     * Yields "<metaData date>/cn-north-1/cv/request" once initCredentialsData has set region and
     * service; those must be set before this is called.
     */
    private String getCredentialScope(String requestStr) {
        return TextUtils.join("/",
                new String[]{
                        metaData.getDate(),
                        credentials.getRegion(),
                        credentials.getService(),
                        requestStr
                });
    }

    /**
     * Header names are lower case because getCanonicalRequest looks them up by the lower-case
     * names from getSingnHeaders; loadWeb sends the same values under its own capitalised names.
     */
    private Map<String, String> getRequestHeaders(String bodyHex) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", bodyHex);
        headers.put("x-date", credentials.getDate());
        return headers;
    }

    /**
     * Derives the signing key by chaining HMAC-SHA256: the secret key over the date, then over
     * region, over service, and over "request". The result keys a final HMAC over the string to
     * sign, which is hex-encoded.
     */
    private String getSignature(String strStringToSign) {
        byte[] signData = null;
        try {
            byte[] kDate = QstqUtils.hmacSHA256(sk.getBytes(StandardCharsets.UTF_8), metaData.getDate());
            byte[] kRegion = QstqUtils.hmacSHA256(kDate, credentials.getRegion());
            byte[] kService = QstqUtils.hmacSHA256(kRegion, credentials.getService());
            signData = QstqUtils.hmacSHA256(kService, "request");
        } catch (Exception e) {
            // A failure here is only printed, leaving signData null for the next step.
            e.printStackTrace();
        }

        // Stays null if the final HMAC or hex conversion throws, and that null is passed on into
        // the Authorization header.
        String signature = null;
        try {
            signature = QstqUtils.bytes2Hex(QstqUtils.hmacSHA256(signData, strStringToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    private String getSingnHeaders() {
        List<String> signHeaderList = new ArrayList<>();
        signHeaderList.add("content-type");
        signHeaderList.add("host");
        signHeaderList.add("x-content-sha256");
        signHeaderList.add("x-date");
        // Sorting keeps the list in the order the canonical request expects; these four names
        // already sort to "content-type;host;x-content-sha256;x-date".
        Collections.sort(signHeaderList);
        return TextUtils.join(";", signHeaderList);
    }

    /**
     * Four lines: algorithm, full request timestamp, credential scope, and the hex SHA-256 of the
     * canonical request.
     */
    private String getStringToSign(String canonicalString) {
        return TextUtils.join("\n",
                new String[]{
                        metaData.getAlgorithm(),
                        credentials.getDate(),
                        metaData.getCredentialScope(),
                        QstqUtils.shaEncrypt(canonicalString)
                });
    }

    /**
     * @description: base64进行url编码
     */
    private void imgToBase64() {
        try {
            // On the rare encoding exception, the previous encoded value is kept and only printed.
            urlEncodeBase64Img = URLEncoder.encode(base64Img, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @description: 初始化所需信息
     */
    private void initCredentialsData() {
        credentials.setAccessKeyID(ak);
        credentials.setSecretAccessKey(sk);
        credentials.setRegion("cn-north-1");
        credentials.setService("cv");
        // The timestamp is taken once here and reused by the X-Date header, the string to sign
        // and, through toDate, the scope and signing key, so all parts agree.
        credentials.setDate(QstqUtils.getCurrentFormatDate());
        metaData.setAlgorithm("HMAC-SHA256");
        metaData.setSignedHeaders(getSingnHeaders());
        metaData.setDate(QstqUtils.toDate(credentials.getDate()));
        // Needs metaData's date, set on the line above.
        metaData.setCredentialScope(getCredentialScope("request"));
        httpRequestInfo.setStrHTTPRequestMethod("POST");
        httpRequestInfo.setStrCanonicalURI("/");
        // The query string must match the one loadWeb appends to the URL, or the server's
        // signature check will not match.
        httpRequestInfo.setStrCanonicalQueryString(
                "Action=" + action
                        + "&Version=" + version);
        // Captures bodySHA256 now, so bodySHA256() must already have run for the current inputs.
        httpRequestInfo.setHeaders(getRequestHeaders(bodySHA256));
    }

    /**
     * @description:初始化数据
     */
    private void initData() {
        // Order matters: the action and JSON body come first, the images must be encoded before
        // hashing, and hashing must happen before the headers are built. Any exception in these
        // steps goes to hsCallBack.error instead of propagating.
        try {
            setActionAndVersion();
            imgToBase64();
            templateToBase64();
            bodySHA256();
            initCredentialsData();
            String strAuthorization = getAuthorization();
            loadWeb(base64Img, base64Template, strAuthorization);
        } catch (Exception e) {
            if (hsCallBack != null) hsCallBack.error();
        }
    }

    /**
     * @description: 调用火山接口
     */
    private void loadWeb(String base64Img, String base64Template, String authorization) throws JSONException {
        // Creates a new OkHttpClient per call and builds a body matching the mode chosen earlier;
        // the field names here must match the strings hashed in bodySHA256().
        OkHttpClient client = new OkHttpClient();
        RequestBody body = null;
        if (homeDisplayType == 1) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            bodyBuilder.add("cartoon_type", cartoonType);
            body = bodyBuilder.build();
        } else if (homeDisplayType == 2) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            body = bodyBuilder.build();
        } else if (homeDisplayType == 3) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            bodyBuilder.add("do_risk", "false");
            body = bodyBuilder.build();
        } else if (homeDisplayType == 4) {
            // The JSON body is sent as the raw bytes of bodyJsonStr, the same string that was
            // hashed.
            body = RequestBody.create(MediaType.parse("application/json"), bodyJsonStr.getBytes());
        } else if (homeDisplayType == 5) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            body = bodyBuilder.build();
        } else if (homeDisplayType == 6) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            bodyBuilder.add("refine", "0");
            bodyBuilder.add("return_foreground_image", "1");
            body = bodyBuilder.build();
        } else if (homeDisplayType == 7) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            bodyBuilder.add("template_base64", base64Template);
            bodyBuilder.add("action_id", "faceswap");
            bodyBuilder.add("version", "2.0");
            bodyBuilder.add("do_risk", "false");
            body = bodyBuilder.build();
        } else if (homeDisplayType == 8) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            bodyBuilder.add("hair_type", hairType);
            bodyBuilder.add("do_risk", "false");
            body = bodyBuilder.build();
        } else if (homeDisplayType == 9) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("image_base64", base64Img);
            body = bodyBuilder.build();
        }
        Request.Builder builder = new Request.Builder();
        // The base URL can be overridden with the system property "callshow.server"; the Action
        // and Version query must equal the canonical query that was signed.
        builder.url(System.getProperty("callshow.server", "https://visual.volcengineapi.com/") + "?Action=" + action + "&" + "Version=" + version);
        builder.addHeader("Host", "visual.volcengineapi.com");
        builder.addHeader("User-Agent", "volc-sdk-android/v1.0.0");
        builder.addHeader("Content-Type", contentType);
        builder.addHeader("X-Date", credentials.getDate());
        builder.addHeader("X-Content-Sha256", bodySHA256);
        builder.addHeader("Authorization", authorization);
        builder.post(body);
        Call call = client.newCall(builder.build());
        // enqueue returns at once; OkHttp runs these callbacks on its own background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (hsCallBack != null) hsCallBack.error();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once; result is kept for the log below.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "data" defaults to "error", which makes new JSONObject(data)
                        // throw, and that throw routes to hsCallBack.error.
                        String code = jsonObject.optString("code", "error");
                        String data = jsonObject.optString("data", "error");
                        // Only the code "10000" reaches finish; any other code, or a missing one
                        // (default "error"), calls error.
                        if (code.equals("10000")) {
                            if (hsCallBack != null) {
                                // The result key depends on the mode: "image" for modes 1, 2, 3, 7
                                // and 8, the first array element for mode 4, "video" for modes 5
                                // and 9, and "foreground_image" for mode 6. A missing key passes
                                // the string "error" to finish, not to error.
                                if (homeDisplayType == 1 || homeDisplayType == 2 || homeDisplayType == 3
                                        || homeDisplayType == 7 || homeDisplayType == 8) {
                                    JSONObject dataJson = new JSONObject(data);
                                    String dataImg = dataJson.optString("image", "error");
                                    hsCallBack.finish(dataImg);
                                } else if (homeDisplayType == 4) {
                                    JSONObject dataJson = new JSONObject(data);
                                    JSONArray binary_data_base64 = dataJson.optJSONArray("binary_data_base64");
                                    // An absent or empty array goes to error instead of finish.
                                    if (binary_data_base64 != null && binary_data_base64.length() > 0) {
                                        String str = binary_data_base64.get(0).toString();
                                        hsCallBack.finish(str);
                                    } else {
                                        hsCallBack.error();
                                    }
                                } else if (homeDisplayType == 5 || homeDisplayType == 9) {
                                    JSONObject dataJson = new JSONObject(data);
                                    String video = dataJson.optString("video", "error");
                                    hsCallBack.finish(video);
                                } else if (homeDisplayType == 6) {
                                    JSONObject dataJson = new JSONObject(data);
                                    String foreground_image = dataJson.optString("foreground_image", "error");
                                    hsCallBack.finish(foreground_image);
                                }
                            }
                        } else {
                            if (hsCallBack != null) hsCallBack.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (hsCallBack != null) hsCallBack.error();
                    }
                    Log.e(TAG, "onResponse1: " + result);
                } else {
                    Log.e(TAG, "onResponse2: " + response.toString());
                    // The body is closed here because this branch never reads it.
                    response.close();
                    if (hsCallBack != null) hsCallBack.error();
                }
            }
        });
    }

    /**
     * @description: 切换火山引擎功能
     */
    private void setActionAndVersion() {
        // Sets the action, version and content type that are signed and sent; all modes except 4
        // use form encoding.
        if (homeDisplayType == 1) {
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 2) {
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 3) {
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 4) {
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json";
            // Mode 4 builds a JSON body such as
            // {"req_key":"all_age_generation","binary_data_base64":["<img>"],"target_age":5}. A
            // JSONException leaves bodyJsonStr holding its previous value.
            List<String> images = new ArrayList<>();
            images.add(base64Img);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "all_age_generation");
                jsonObject.put("binary_data_base64", new JSONArray(images));
                jsonObject.put("target_age", targetAge);
                bodyJsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (homeDisplayType == 5) {
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 6) {
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 7) {
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 8) {
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 9) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
    }

    /**
     * @description: base64进行url编码
     */
    private void templateToBase64() {
        try {
            urlEncodeBase64Template = URLEncoder.encode(base64Template, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @description: 调用接口
     */
    public void loadHS(int type, String base64Img, String base64Template, String cartoonType, int targetAge, String hairType, QstqHSCallBack hsCallBack) {
        // Stores all inputs in fields, which the later steps read instead of parameters, so
        // calling this again on the same instance replaces the state used by any request still
        // being built.
        homeDisplayType = type;
        this.base64Img = base64Img;
        this.base64Template = base64Template;
        this.cartoonType = cartoonType;
        this.targetAge = targetAge;
        this.hairType = hairType;
        this.hsCallBack = hsCallBack;
        ak = MmkvUtil.getString("ak", "");
        sk = MmkvUtil.getString("sk", "");
        // If either cached key is empty, the whole flow waits on the remote key fetch; otherwise
        // it signs and sends at once.
        if (ak.isEmpty() || sk.isEmpty()) {
            getAccountInfro();
        } else {
            initData();
        }
    }
}
