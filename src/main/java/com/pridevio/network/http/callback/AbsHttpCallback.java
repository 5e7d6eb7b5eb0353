/*
 * Turns OkHttp's raw callback into typed success and failure callbacks that carry the request tag.
 * Transport errors and any status other than 200 become onFailure(tag, exception). A 200 response
 * goes to the subclass's parseNetworkResponse, which decodes the body and reports through
 * postResponse or postFailure. When isMainThread is true, which is the default, both results are
 * posted to the main looper; otherwise they run on the calling thread.
 */
package com.pridevio.network.http.callback;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AbsHttpCallback<T> implements Callback {
    private final boolean isMainThread;
    private final Handler mHandler;

    public AbsHttpCallback() {
        this(true);
    }

    public AbsHttpCallback(boolean isMainThread) {
        this.isMainThread = isMainThread;
        // The Handler is bound to the main looper, so the callback can be built on a thread
        // without a looper of its own.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        postFailure(call.request().tag(), e);
    }

    final void postFailure(final Object tag, final Exception e) {
        if (isMainThread) {
            mHandler.post(() -> onFailure(tag, e));
        } else {
            onFailure(tag, e);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final Object tag = response.request().tag();
        final String message;
        if (TextUtils.isEmpty(response.message())) {
            message = "Request Failed!";
        } else {
            message = response.message();
        }
        // Any status outside 200–299 fails here with its message and code, e.g. a 404 with message
        // "Not Found" fails as "Not Found, Status-Code:404".
        if (!response.isSuccessful()) {
            response.close();
            postFailure(tag, new NetworkErrorException(String.format("%1$s, Status-Code:%2$s", message, response.code())));
            return;
        }
        // A successful status other than 200, such as 204, also fails, with only the message; the
        // body is closed first to release the connection.
        if (200 != response.code()) {
            response.close();
            postFailure(tag, new NetworkErrorException(message));
            return;
        }
        // A request built without a tag makes requireNonNull throw here, so parseNetworkResponse
        // always receives a non-null tag.
        parseNetworkResponse(Objects.requireNonNull(tag), response);
    }

    final void postResponse(final Object tag, final T data) {
        if (isMainThread) {
            mHandler.post(() -> onResponse(tag, data));
        } else {
            onResponse(tag, data);
        }
    }

    protected abstract void parseNetworkResponse(Object tag, Response response);

    public abstract void onFailure(Object tag, Exception e);

    public abstract void onResponse(Object tag, T data);
}
