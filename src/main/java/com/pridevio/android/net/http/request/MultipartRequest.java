/*
 * Hands the given parameters to the shared base map; there is no no-argument constructor.
 */
package com.pridevio.android.net.http.request;

import java.util.Map;

import okhttp3.Request;

public class MultipartRequest extends OkHttpRequest {

    public MultipartRequest(Map<String, Object> params) {
        super(params);
    }

    @Override
    public Request build(String absoluteUrl, Object tag) {
        return null;
    }
}
