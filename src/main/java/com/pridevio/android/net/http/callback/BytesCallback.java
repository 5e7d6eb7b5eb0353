/*
 * Reads the whole response body into a byte array and hands it to postResponse; an empty body or
 * an IOException while reading goes to postFailure instead, so onResponse only gets non-empty
 * arrays.
 */
package com.pridevio.android.net.http.callback;

import android.accounts.NetworkErrorException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

public abstract class BytesCallback extends OkHttpCallback<byte[]> {
    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            byte[] bytes = Objects.requireNonNull(response.body()).bytes();
            if (0 == bytes.length) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            postResponse(tag, bytes);
        } catch (IOException e) {
            postFailure(tag, e);
        }
    }
}
