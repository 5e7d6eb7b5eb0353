/*
 * Sends a JSON array as a UTF-8 JSON POST body, taking the array's content from the single value
 * held in the base parameter map.
 */
package com.pridevio.network.http.request;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends AbsHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public JSONArrayRequest() {
        super();
    }

    public JSONArrayRequest(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Request build(String url, Object tag) throws JSONException {
        ArrayList<Object> list = null;
        // Only a map with exactly one entry supplies the list, and the loop then runs once; with
        // zero or several entries list stays null. A value that is not an ArrayList fails the cast
        // with ClassCastException.
        if (params.size() == 1) {
            for (Object obj :  params.values()) {
                list = (ArrayList<Object>) obj;
            }
        }
        RequestBody body = RequestBody.create(JSON, new JSONArray(list).toString());
        return getBuilder()
                .url(url)
                .tag(tag)
                .post(body)
                .build();
    }

}
