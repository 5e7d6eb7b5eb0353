/*
 * Sends the whole base parameter map as a JSON object POST body with a UTF-8 JSON content type,
 * reusing the base header builder.
 */
package com.pridevio.network.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JSONObjectRequest extends AbsHttpRequest {
    
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public JSONObjectRequest() {
        super();
    }

    public JSONObjectRequest(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Request build(String url, Object tag) {
        // Each map entry becomes one field, so a map holding id=3 is sent as {"id":3}.
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        return getBuilder()
                .url(url)
                .tag(tag)
                .post(body)
                .build();
    }
}
