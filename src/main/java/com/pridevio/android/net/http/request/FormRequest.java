/*
 * Builds a POST with a url-encoded form body holding every parameter, with keys and values turned
 * into text by string concatenation.
 */
package com.pridevio.android.net.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class FormRequest extends OkHttpRequest {

    public FormRequest() {
        super();
    }

    public FormRequest(Map<String, Object> params) {
        super(params);
    }

    @Override
    public Request build(final String absoluteUrl, final Object tag) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add("" + entry.getKey(), "" + entry.getValue());
            }
        }
        // An empty parameter map still gives a POST, with an empty form body.
        return getBuilder().url(absoluteUrl).tag(tag).post(builder.build()).build();
    }
}
