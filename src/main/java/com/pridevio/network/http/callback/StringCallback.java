/*
 * Reads the body as a string, logs it, and delivers it unchanged; an empty string or a read error
 * becomes a failure.
 */
package com.pridevio.network.http.callback;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.pridevio.log.LogUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

/**
 * @Description: http返回String抽象类
 */
public abstract class StringCallback extends AbsHttpCallback<String> {
    private static final String TAG = "StringCallback";

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            // string() reads the whole body and closes it, so the body cannot be read a second
            // time.
            final String result = Objects.requireNonNull(response.body()).string();
            LogUtil.i(TAG, result);
            if (TextUtils.isEmpty(result)) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            postResponse(tag, result);
        } catch (IOException e) {
            postFailure(tag, e);
        }

    }
}
