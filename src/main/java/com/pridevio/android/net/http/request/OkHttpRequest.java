/*
 * Base for request builders: subclasses read the parameter map and the shared Request.Builder to
 * produce a Request for a URL and tag. Parameters are copied into the object's own map at
 * construction and can be added later with put. Headers go straight onto the builder.
 */
package com.pridevio.android.net.http.request;

import com.pridevio.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unused")
public abstract class OkHttpRequest {
    private static final String TAG = "OkHttpRequest";

    protected final Map<String, Object> params = new HashMap<>();

    private final Request.Builder builder;

    public OkHttpRequest() {
        this(null);
    }

    public OkHttpRequest(final Map<String, Object> params) {
        // A null or empty map leaves params empty, so subclasses can iterate it without a null
        // check.
        if (null != params && !params.isEmpty()) {
            this.params.putAll(params);
        }
        LogUtil.i(TAG, "请求参数：" + this.params);
        builder = new Request.Builder();
    }

    protected void put(final String key, final String value) {
        params.put(key, value);
    }

    public abstract Request build(final String absoluteUrl, final Object tag) throws Exception;

    public Request.Builder getBuilder() {
        return builder;
    }

    public void addHeader(final String name, final String value) {
        // addHeader keeps earlier values for the same name, so calling it twice with one name
        // sends both headers.
        builder.addHeader(name, value);
    }

    public void addHeaders(final Map<String, String> headers) {
        if (null != headers && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
