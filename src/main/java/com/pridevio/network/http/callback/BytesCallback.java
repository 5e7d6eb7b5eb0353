/*
 * Reads the whole body into a byte array and delivers it; an empty body or a read error is
 * reported as a failure instead.
 */
package com.pridevio.network.http.callback;

import android.accounts.NetworkErrorException;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

/**
 * @Description: http返回字节信息抽象类
 */
public abstract class BytesCallback extends AbsHttpCallback<byte[]> {

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            // bytes() loads the full body into memory and closes it.
            byte[] body = Objects.requireNonNull(response.body()).bytes();
            if (body.length == 0) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            postResponse(tag, body);
        } catch (IOException e) {
            postFailure(tag, e);
        }
    }
}
