package com.pridevio.android.net.http.callback;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.text.TextUtils;

import com.pridevio.android.net.http.OkHttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns OkHttp's Callback into typed results. Subclasses convert the body into T. Results are
 * delivered either through the shared handler or on the calling thread.
 */
public abstract class OkHttpCallback<T> implements Callback {
    private final boolean isMainThread;
    private final Handler mHandler;

    /**
     * Create OkHttpCallback
     */
    public OkHttpCallback() {
        this(true);
    }

    /**
     * Create OkHttpCallback
     *
     * @param isMainThread Whether Main Thread or not
     */
    public OkHttpCallback(boolean isMainThread) {
        this.isMainThread = isMainThread;
        // The handler comes from the OkHttpUtils singleton, so every callback posts to the same
        // one.
        mHandler = OkHttpUtils.getInstance().getHandler();
    }

    /**
     * Called when the request could not be executed due to cancellation, a connectivity problem, or
     * timeout. Because networks can fail during an exchange, it is possible that the remote server
     * accepted the request before the failure.
     *
     * @param call Okhttp Call
     * @param e    Exception
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        postFailure(call.request().tag(), e);
    }

    /**
     * Post Failure Message
     *
     * @param tag Okhttp Tag
     * @param e   Exception
     */
    final void postFailure(final Object tag, final Exception e) {
        // When isMainThread is true the call is queued on the handler. Otherwise it runs directly
        // on the thread that called this method.
        if (isMainThread) {
            mHandler.post(() -> onFailure(tag, e));
        } else {
            onFailure(tag, e);
        }
    }

    /**
     * Called when the HTTP response was successfully returned by the remote server. The callback may
     * proceed to read the response body with {@link Response#body}. The response is still live until
     * its response body is closed. The recipient of the callback may
     * consume the response body on another thread.
     *
     * @param call     Okhttp Call
     * @param response Response
     */
    @Override
    public final void onResponse(final Call call, final Response response) {
        final Object tag = response.request().tag();

        // An empty reason phrase falls back to "Request Failed!".
        String msg = TextUtils.isEmpty(response.message()) ? "Request Failed!" : response.message();

        // A non-2xx status fails with the message and the code, for example "Not Found,
        // Status-Code:404".
        if (!response.isSuccessful()) {
            response.close();
            postFailure(tag, new NetworkErrorException(String.format("%1$s, Status-Code:%2$s", msg, response.code())));
            return;
        }
        // A 2xx code other than 200, such as 204, also fails, carrying only the message.
        if (HttpURLConnection.HTTP_OK != response.code()) {
            response.close();
            postFailure(tag, new NetworkErrorException(msg));
            return;
        }

        // requireNonNull throws if the request's tag is null, so parsing is never reached without
        // a tag.
        parseNetworkResponse(Objects.requireNonNull(tag), response);
    }

    /**
     * Request failed callback
     *
     * @param tag Okhttp Tag
     * @param e   Exception
     */
    public abstract void onFailure(final Object tag, final Exception e);

    /**
     * Parse HTTP Response
     *
     * @param tag      Okhttp Tag
     * @param response Http response
     */
    protected abstract void parseNetworkResponse(final Object tag, final Response response);

    /**
     * Post Response
     *
     * @param tag      Okhttp Tag
     * @param response Response
     */
    final void postResponse(final Object tag, final T response) {
        if (isMainThread) {
            mHandler.post(() -> onResponse(tag, response));
        } else {
            onResponse(tag, response);
        }
    }

    /**
     * Request success callback
     *
     * @param tag      Okhttp Tag
     * @param response Response Object
     */
    public abstract void onResponse(final Object tag, final T response);
}
