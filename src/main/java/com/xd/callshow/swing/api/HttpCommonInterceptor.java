/*
 * Intercepts each OkHttp call and adds the shared headers from headMap through RequestHeaderHelper
 * before sending. It then reads the whole response body into a string and tries to parse it as
 * JSON. It returns a copy of the response that carries that string as a fresh body.
 */
package com.xd.callshow.swing.api;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpCommonInterceptor implements Interceptor {
	public static String TAG = "okhttp";
	public Map<String, Object> headMap = null;
	public HttpCommonInterceptor(Map<String, Object> headMap){
        this.headMap  = headMap;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		String respBody = "";
		//增加公共请求头
		Response response = chain.proceed(RequestHeaderHelper.getCommonHeaders(chain.request(), headMap).build());
		if (response != null){
			ResponseBody body = response.body();
			if (body != null){
				respBody = body.string();
				try {//这里只考虑了数据返回为json的情况
					JSONObject object = new JSONObject(respBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		Response.Builder builder = response.newBuilder();
		//响应体已被读取，需要重新设置
		builder.body(ResponseBody.create(null, respBody));
		return builder.build();
	}

}
