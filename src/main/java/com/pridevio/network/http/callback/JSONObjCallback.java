/*
 * Reads the body as text, logs it, and delivers it parsed as a JSONObject; empty text, a read
 * error or malformed JSON is reported through postFailure.
 */
package com.pridevio.network.http.callback;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.pridevio.log.LogUtil;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: http返回JSON抽象类
 */
public abstract class JSONObjCallback extends AbsHttpCallback<JSONObject> {
    private static final String TAG = "JSONObjCallback";

    @Override
    protected void parseNetworkResponse(Object tag, Response response) {
        try {
            final String result = Objects.requireNonNull(response.body()).string();
            LogUtil.i(TAG, result);
            if (TextUtils.isEmpty(result)) {
                postFailure(tag, new NetworkErrorException("The response data is null!"));
                return;
            }
            // The JSONObject constructor throws JSONException for text that is not a JSON object,
            // e.g. a top-level array "[1]", which the catch below turns into a failure.
            postResponse(tag, new JSONObject(result));
        } catch (IOException | JSONException e) {
            postFailure(tag, e);
        }
    }
}
