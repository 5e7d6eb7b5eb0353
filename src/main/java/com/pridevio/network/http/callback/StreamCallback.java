package com.pridevio.network.http.callback;

import java.io.InputStream;
import java.util.Objects;

import okhttp3.Response;

/**
 * 流数据 回调处理
 *
 */
public abstract class StreamCallback extends AbsHttpCallback<InputStream> {
    public StreamCallback() {
        super(false);
    }

    public StreamCallback(boolean isMainThread) {
        super(isMainThread);
    }

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        // The stream is passed on unread, and the receiver must close it. By default onResponse
        // runs on OkHttp's callback thread, as reading it on the main thread is not allowed.
        postResponse(tag, Objects.requireNonNull(response.body()).byteStream());
    }
}
