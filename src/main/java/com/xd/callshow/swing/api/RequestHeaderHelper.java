/*
 * Copies a request into a builder and sets each headMap entry as a header using its toString,
 * replacing any header with the same name. It keeps the original method and body, returns null for
 * a null request, and a null map value throws NullPointerException.
 */
package com.xd.callshow.swing.api;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class RequestHeaderHelper {

	public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headMap){
		
		if(request == null){return null;}
		Request.Builder builder = request.newBuilder();        
		if(headMap != null && headMap.size() > 0){
			for (String s : headMap.keySet()) {
				builder.header(s, Objects.requireNonNull(headMap.get(s)).toString());
			}
		}
        //保留原请求的方法和请求体
        builder.method(request.method(), request.body());
		return builder;
	}
	
}
