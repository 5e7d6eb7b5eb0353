/*
 * Reads the body as a string, logs it, and delivers it unchanged through postResponse. An empty
 * string becomes a NetworkErrorException and an IOException from reading is passed on, both
 * through postFailure, so onResponse never sees an empty string.
 */
package com.pridevio.android.net.http.callback;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.pridevio.android.util.LogUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

public abstract class StringCallback extends OkHttpCallback<String> {
    private static final String TAG = "StringCallback";

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            String responseStr = Objects.requireNonNull(response.body()).string();
            LogUtils.i(TAG, responseStr);
            if (TextUtils.isEmpty(responseStr)) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            postResponse(tag, responseStr);
        } catch (IOException e) {
            postFailure(tag, e);
        }
    }

}
