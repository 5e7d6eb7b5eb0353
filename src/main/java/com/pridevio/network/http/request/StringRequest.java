/*
 * Builds an OkHttp GET request. Each entry of the inherited params map becomes a query parameter
 * on the given URL, and the inherited builder and the tag are then applied.
 */
package com.pridevio.network.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数拼接为 URL 的查询参数
 */
public class StringRequest extends AbsHttpRequest {

    public StringRequest() {
        super();
    }

    public StringRequest(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Request build(String url, Object tag) {
        // HttpUrl.get throws IllegalArgumentException for text it can't parse as an http or https
        // URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are turned into text by concatenation, so null becomes "null". Parameters are
            // appended after any query the URL already has; for example, {page=2} on ".../list"
            // gives ".../list?page=2".
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() + "");
        }
        return getBuilder()
                .url(urlBuilder.build())
                .tag(tag)
                .get()
                .build();
    }
}
