/*
 * Builds a POST whose body is the whole parameter map serialized as one JSON object, with the
 * UTF-8 JSON media type; an empty map gives {}.
 */
package com.pridevio.android.net.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JSONObjectRequest extends OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public JSONObjectRequest() {
        super();
    }

    public JSONObjectRequest(Map<String, Object> params) {
        super(params);
    }

    @Override
    public Request build(String absoluteUrl, Object tag) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        return getBuilder().url(absoluteUrl).tag(tag).post(body).build();
    }
}
