/*
 * Builds a form-encoded POST from the parameters stored in the base class, using the base's header
 * builder so headers added earlier are sent with it.
 */
package com.pridevio.network.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class FormRequest extends AbsHttpRequest {

    public FormRequest() {
        super();
    }

    public FormRequest(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Request build(String url, Object tag) {
        FormBody.Builder formBody = new FormBody.Builder();
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Keys and values become strings by concatenation, so a null value is sent as the
                // text "null" and the number 5 as "5".
                formBody.add(entry.getKey() +"", entry.getValue() + "");
            }
        }
        return getBuilder()
                .url(url)
                .tag(tag)
                .post(formBody.build())
                .build();
    }

}
