/*
 * Holds the state shared by every identifier provider: the host, the settings, the Android
 * context, the preferences and a cached JSON object. It also declares the abstract hooks a
 * concrete provider must fill in. These cover parsing a response into device ID, OAID, VAID, AAID
 * and app ID, loading JSON, reporting support, availability, type and priority, and choosing which
 * keys get stored.
 */
package deviceid.supplier.provider;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 标识符提供者抽象基类
 */
public abstract class BaseProvider {

    public ProviderHost host;
    public ProviderSettings settings;
    public Context context;
    public boolean initialized;
    /**
     * Declared volatile so that when one thread replaces this reference, other threads see the new
     * object on their next read.
     */
    public volatile JSONObject cachedJson;
    public SharedPreferences preferences;

    public void process(String value) {
        throw null;
    }

    public final boolean putValue(String key, Object value) {
        throw null;
    }

    public abstract String getAppId();

    public abstract boolean parseResponse(
        org.json.JSONObject data,
        String deviceId,
        String oaid,
        String vaid,
        String aaid,
        String appId
    );

    public abstract org.json.JSONObject loadJson();

    public abstract boolean isSupported();

    public abstract int getType();

    public abstract int getPriority();

    /**
     * 判断该键名是否需要写入
     */
    public abstract boolean shouldStore(String key);

    public abstract boolean isAvailable();

    public final void saveJson(JSONObject object) {
        throw null;
    }

    public abstract void report(String value);

    public abstract String getDeviceId();
}
