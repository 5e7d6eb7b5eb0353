/*
 * Builds a POST whose body is a JSON array taken from the value of the single parameter, sent with
 * the UTF-8 JSON media type.
 */
package com.pridevio.android.net.http.request;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public JSONArrayRequest() {
        super();
    }

    public JSONArrayRequest(Map<String, Object> params) {
        super(params);
    }

    @Override
    public Request build(String absoluteUrl, Object tag) throws JSONException {
        ArrayList list = null;
        // With zero or several parameters, list stays null. With exactly one, its value is cast,
        // so a value that is not an ArrayList throws ClassCastException.
        if (1 == params.size()) {
            for (Object object : params.values()) {
                list = (ArrayList) object;
            }
        }
        RequestBody body = RequestBody.create(JSON, new JSONArray(list).toString());
        return getBuilder().url(absoluteUrl).tag(tag).post(body).build();
    }
}
