package com.pridevio.network.http.request;

import com.pridevio.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Subclasses turn params into a body in build(url, tag). Headers added here go onto the same
 * builder that build() finishes, so add them before calling build.
 */
public abstract class AbsHttpRequest {

    private static final String TAG = "OkHttpRequest";

    /**
     * 请求参数
     */
    protected final Map<String, Object> params = new HashMap<>();

    /**
     * HTTP请求论构造器
     */
    private final Request.Builder builder;

    public AbsHttpRequest() {
        this(null);
    }

    /**
     * A null or empty map leaves params empty. Otherwise entries are copied in, so later changes
     * to the caller's map are not seen.
     */
    public AbsHttpRequest(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        LogUtil.i(TAG, "请求参数：" + params);
        // 新建请求论构造器
        builder = new Request.Builder();
    }

    /**
     * 设置请求参数
     * @param key 参数名（不为NULL）
     * @param value 参数值（不为NULL）
     */
    protected void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * 获取请求论构造器
     * @return Request.Builder
     */
    public Request.Builder getBuilder() {
        return builder;
    }

    /**
     * 添加请求头
     * @param name 请求头的key
     * @param value 请求头的value
     */
    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
    }

    /**
     * 请求头列表
     * @param headers 请求头列表
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends, so a name added twice keeps both values.
            builder.addHeader(header.getKey(), header.getValue());
        }
    }

    /**
     * 创建Request
     * @param url 请求地址
     * @param tag 请求标识tag
     * @return Request
     */
    public abstract Request build(String url, Object tag) throws Exception;

}
