/*
 * Request type whose only constructor needs a parameter map, which the base class copies and logs.
 */
package com.pridevio.network.http.request;

import java.util.Map;

import okhttp3.Request;

public class MultipartRequest extends AbsHttpRequest {

    public MultipartRequest(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Request build(String url, Object tag) {
        return null;
    }

}
