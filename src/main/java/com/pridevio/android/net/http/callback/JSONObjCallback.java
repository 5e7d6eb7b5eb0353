/*
 * Reads the body as a string, logs it, and delivers it parsed as a JSONObject through
 * postResponse. An empty string is reported as a NetworkErrorException, and an IOException while
 * reading or a JSONException from malformed text is passed to postFailure.
 */
package com.pridevio.android.net.http.callback;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.pridevio.android.util.LogUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONObjCallback extends OkHttpCallback<JSONObject> {
    private static final String TAG = "JSONObjCallback";

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            String responseStr = Objects.requireNonNull(response.body()).string();
            LogUtils.i(TAG, responseStr);
            if (TextUtils.isEmpty(responseStr)) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            postResponse(tag, new JSONObject(responseStr));
        } catch (IOException | JSONException e) {
            postFailure(tag, e);
        }
    }
}
