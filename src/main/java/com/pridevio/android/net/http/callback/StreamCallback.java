/*
 * Passes the body's unread byte stream to postResponse; unlike the base default, the no-argument
 * constructor passes false, so delivery runs on the calling thread rather than through the
 * handler.
 */
package com.pridevio.android.net.http.callback;

import java.io.InputStream;
import java.util.Objects;

import okhttp3.Response;

public abstract class StreamCallback extends OkHttpCallback<InputStream> {

    public StreamCallback() {
        super(false);
    }

    public StreamCallback(boolean isMainThread) {
        super(isMainThread);
    }

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        postResponse(tag, Objects.requireNonNull(response.body()).byteStream());
    }
}
