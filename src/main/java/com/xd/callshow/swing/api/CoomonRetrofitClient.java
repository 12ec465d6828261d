/*
 * Each instance builds its own ApiService. It uses an OkHttp client with HttpCommonInterceptor
 * over an empty map and 15-second connect and read timeouts, and Gson for bodies. The base URL
 * comes from ConstantsKt.getHost(type), unless the callshow.server system property is set and
 * non-empty, which then overrides every type. Each constructor call builds a new client.
 */
package com.xd.callshow.swing.api;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：按主机类型（Constants：NEW_URL、VIDEO_URL、PHONE_ADDRESS_URL…）建 ApiService；
 * 设了系统属性 callshow.server 时所有类型都请求它
 */
public class CoomonRetrofitClient {
    private final ApiService service;

    public CoomonRetrofitClient(int type) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpCommonInterceptor(new HashMap<>()))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        String server = System.getProperty("callshow.server");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server != null && !server.isEmpty() ? server : ConstantsKt.getHost(type))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
