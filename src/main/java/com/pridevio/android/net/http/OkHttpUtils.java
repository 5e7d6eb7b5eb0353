/*
 * Wraps one shared OkHttp client in a lazily created singleton and sends every get and post helper
 * through enqueue, which builds a request from an OkHttpRequest subtype (string, JSON object, JSON
 * array or form) and hands the callback to OkHttp's dispatcher. Cookies persist through a
 * SharedPrefsCookieStore built from the application object, so BaseApplication.onCreate must have
 * run before getInstance is first called. execute is the blocking alternative and returns only 200
 * responses. Requests carry a tag so cancelByTag can stop a group of them, and the main-thread
 * Handler is exposed for callers that post work to the UI.
 */
package com.pridevio.android.net.http;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridevio.android.app.BaseApplication;
import com.pridevio.android.net.http.callback.OkHttpCallback;
import com.pridevio.android.net.http.cookie.CookieJarImpl;
import com.pridevio.android.net.http.cookie.SharedPrefsCookieStore;
import com.pridevio.android.net.http.interceptor.LoggingInterceptors;
import com.pridevio.android.net.http.request.FormRequest;
import com.pridevio.android.net.http.request.JSONArrayRequest;
import com.pridevio.android.net.http.request.JSONObjectRequest;
import com.pridevio.android.net.http.request.OkHttpRequest;
import com.pridevio.android.net.http.request.StringRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {

    public static final int TAG_DEFAULT = 2000;

    private final Handler handler;

    private final OkHttpClient mHttpClient;

    private final SharedPrefsCookieStore cookieStore;

    /**
     * Initialization-on-demand holder: INSTANCE is built on the first getInstance call, and the
     * JVM's class loading makes that creation thread-safe without locks.
     */
    private static class OkHttpHolder {
        protected final static OkHttpUtils INSTANCE = new OkHttpUtils();
    }

    private OkHttpUtils() {
        // BaseApplication.getApplication returns the instance stored in onCreate and null before
        // it, so the singleton depends on onCreate having already run.
        cookieStore = new SharedPrefsCookieStore(BaseApplication.getApplication());
        handler = new Handler(Looper.getMainLooper());
        // callTimeout caps the whole call at 40 seconds, spanning connect, write and read; the
        // 30-second connect and write limits and the 25-second read limit apply to each phase
        // within it.
        mHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .callTimeout(40, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl(cookieStore))
                .addInterceptor(new LoggingInterceptors())
                .followRedirects(true)
                .build();
    }

    public static OkHttpUtils getInstance() {
        return OkHttpHolder.INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public <T> void get(String url, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new StringRequest(), url, tag, okHttpCallback);
    }

    public <T> void get(String url, Map<String, Object> params, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new StringRequest(params), url, tag, okHttpCallback);
    }

    public <T> void postJSON(String url, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new JSONObjectRequest(), url, tag, okHttpCallback);
    }

    public <T> void postJSON(String url, Map<String, Object> params, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new JSONObjectRequest(params), url, tag, okHttpCallback);
    }

    public <T> void postJSONArray(String url, Map<String, Object> params, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new JSONArrayRequest(params), url, tag, okHttpCallback);
    }

    public <T> void postForm(String url, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new FormRequest(), url, tag, okHttpCallback);
    }

    public <T> void postForm(String url, Map<String, Object> params, Object tag, OkHttpCallback<T> okHttpCallback) {
        enqueue(new FormRequest(params), url, tag, okHttpCallback);
    }

    /**
     * If building or enqueueing the request throws, the callback's onFailure gets the error on
     * this thread.
     */
    private <T> void enqueue(OkHttpRequest okHttpRequest, String url, Object tag, OkHttpCallback<T> okHttpCallback) {
        try {
            // The callback is passed straight to OkHttp as its Callback, so OkHttp calls it on a
            // dispatcher thread, not the main thread.
            mHttpClient.newCall(okHttpRequest.build(url, tag)).enqueue(okHttpCallback);
        } catch (Exception e) {
            okHttpCallback.onFailure(tag, e);
        }
    }

    /**
     * Blocks the calling thread, so it must not run on Android's main thread. It throws
     * NetworkErrorException for non-2xx codes and also for 2xx codes other than 200, closing the
     * response first; for example, a 204 passes isSuccessful but is rejected with only its
     * message. The caller owns and must close a returned response.
     */
    public Response execute(OkHttpRequest okHttpRequest, String url, Object tag) throws Exception {
        Response response = mHttpClient.newCall(okHttpRequest.build(url, tag)).execute();
        // The fallback text covers responses with an empty reason phrase, such as those over
        // HTTP/2.
        String errMsg = TextUtils.isEmpty(response.message()) ? "Request Failed!" : response.message();
        if (!response.isSuccessful()) {
            response.close();
            // For example, a 404 with message "Not Found" gives "Not Found, Status-Code:404".
            throw new NetworkErrorException(String.format("%1$s, Status-Code:%2$s", errMsg, response.code()));
        } else {
            if (200 != response.code()) {
                response.close();
                throw new NetworkErrorException(errMsg);
            }
            return response;
        }
    }

    /**
     * tag must not be null. Cancels every queued and running call whose request tag equals it.
     */
    public synchronized void cancelByTag(Object tag) {
        // The isCanceled check skips calls already cancelled, and synchronized keeps concurrent
        // cancels on this instance from interleaving.
        for (Call call : mHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
            }
        }

        // The dispatcher keeps queued and running calls in separate lists, so both must be scanned
        // to catch a call in either state.
        for (Call call : mHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every queued and running call, whatever its tag.
     */
    public void cancelAll() {
        mHttpClient.dispatcher().cancelAll();
    }

    public List<Cookie> getAllCookies() {
        // Reads from the same store that was passed to the client's CookieJarImpl.
        return cookieStore != null ? cookieStore.getAllCookie() : null;
    }

    public void removeAllCookies() {
        if (cookieStore != null) {
            // Clears the store that was passed to CookieJarImpl in the constructor.
            cookieStore.removeAllCookie();
        }
    }
}
