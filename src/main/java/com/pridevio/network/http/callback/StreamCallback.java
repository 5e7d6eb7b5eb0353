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
        super();
    }

    public StreamCallback(boolean isMainThread) {
        super(isMainThread);
    }

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        // The stream is passed on unread, and the receiver must close it. By default onResponse
        // runs on the main thread, where it would read from the network.
        postResponse(tag, Objects.requireNonNull(response.body()).byteStream());
    }
}
