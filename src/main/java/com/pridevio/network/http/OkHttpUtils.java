/*
 * Holds one OkHttp client that every request helper goes through. The get and post variants choose
 * a request type (plain, JSON object, JSON array or form), build it from the URL, the optional
 * parameter map and the caller's tag, and enqueue it asynchronously. execute runs a request
 * synchronously and rejects any reply other than 200. All calls use one cookie jar built on
 * cookieStore, which the cookie helpers at the end read and clear. cancelByTag compares a tag
 * against each pending call's request tag.
 */
package com.pridevio.network.http;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.pridevio.network.http.callback.AbsHttpCallback;
import com.pridevio.network.http.cookie.CookieJarImpl;
import com.pridevio.network.http.cookie.SharedPrefsCookieStore;
import com.pridevio.network.http.request.AbsHttpRequest;
import com.pridevio.network.http.request.FormRequest;
import com.pridevio.network.http.request.JSONArrayRequest;
import com.pridevio.network.http.request.JSONObjectRequest;
import com.pridevio.network.http.request.StringRequest;
import com.pridevio.utils.ContextUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Description:http工具类，优化配置等不同功能请求的统一调用；
 *
 */
public class OkHttpUtils {
    public static final int TAG_DEFAULT = 2_000;
    private static volatile OkHttpUtils sInstance;
    private final OkHttpClient mHttpClient;
    private final SharedPrefsCookieStore cookieStore;

    private OkHttpUtils() {
        // Kept in a field so getAllCookies and removeAllCookies act on the same store the client's
        // jar was built with.
        cookieStore = new SharedPrefsCookieStore(ContextUtil.getContext());
        // Each phase has its own limit, but callTimeout caps the whole call, redirects included,
        // at 40 seconds.
        mHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(25L, TimeUnit.SECONDS)
                .callTimeout(40L, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl(cookieStore))
                .followRedirects(true)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * get请求：无参数
     */
    public <T> void get(String url, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new StringRequest(), url, tag, httpCallback);
    }

    /**
     * get请求：有参数
     */
    public <T> void get(String url, Map<String, Object> param, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new StringRequest(param), url, tag, httpCallback);
    }

    /**
     * post请求：JSON格式
     */
    public <T> void postJSON(String url, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new JSONObjectRequest(), url, tag, httpCallback);
    }

    /**
     * post请求：JSON格式
     */
    public <T> void postJSON(String url, Map<String, Object> param, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new JSONObjectRequest(param), url, tag, httpCallback);
    }

    /**
     * post请求：JSON格式
     */
    public <T> void postJSONArray(String url, Map<String, Object> param, Object tag, AbsHttpCallback<T> httpCallback) {
        // for json array
        enqueue(new JSONArrayRequest(param), url, tag, httpCallback);
    }

    /**
     * post请求：Form格式
     */
    public <T> void postForm(String url, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new FormRequest(), url, tag, httpCallback);
    }

    /**
     * post请求：Form格式
     *
     *
     */
    public <T> void postForm(String url, Map<String, Object> param, Object tag, AbsHttpCallback<T> httpCallback) {
        enqueue(new FormRequest(param), url, tag, httpCallback);
    }

    /**
     * 统一处理网络请求，参数合并，自定义回调
     *
     * @param tag      推荐使用：activity对象，便于cancel网络请求；
     * @param callback 网络请求后的自定义回调
     */
    private <T> void enqueue(AbsHttpRequest httpRequest, String url, Object tag, AbsHttpCallback<T> callback) {
        // The callback is handed straight to OkHttp, which invokes it on its own dispatcher
        // threads rather than the caller's.
        try {
            // If building the request throws, the callback's onFailure gets the error on this
            // thread.
            mHttpClient.newCall(httpRequest.build(url, tag)).enqueue(callback);
        } catch (Exception e) {
            callback.onFailure(tag, e);
        }
    }

    /**
     * 同步请求，获取网络连接;  某些情况下，可以降低处理成本;
     * <p>
     * 需要在工作线程调用
     *
     */

    public Response execute(AbsHttpRequest httpRequest, String url, Object tag) throws Exception {

        // A transport failure throws from execute itself; otherwise the status is checked below,
        // closing the response before any throw.
        final Response response = mHttpClient.newCall(httpRequest.build(url, tag)).execute();
        // An empty status message falls back to fixed text, e.g. a 404 with no message throws
        // "Request Failed!, Status-Code:404".
        final String errorMsg = TextUtils.isEmpty(response.message()) ? "Request Failed!" : response.message();

        if (!response.isSuccessful()) {
            response.close();
            throw new NetworkErrorException(String.format("%1$s, Status-Code:%2$s", errorMsg, response.code()));
        } else if (200 != response.code()) {
            response.close();
            throw new NetworkErrorException(errorMsg);
        }

        return response;
    }

    /**
     * 线程安全的，按tag取消请求：取消排队中与执行中的所有匹配项；
     *
     * @param tag 请求标签
     */
    public synchronized void cancelByTag(Object tag) {
        // Queued calls are cancelled before running ones; equals is called on the given tag, so it
        // must be non-null.
        for (Call call : mHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
            }
        }
        // Calls that are already cancelled are skipped.
        for (Call call : mHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()) && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        // Cancels every queued and running call of this client regardless of tag, image downloads
        // included.
        mHttpClient.dispatcher().cancelAll();
    }

    /**
     * 获取所有cookie
     */
    public List<Cookie> getAllCookies() {
        return cookieStore != null ? cookieStore.getAllCookie() : null;
    }

    /**
     * 删除所有cookie
     */
    public void removeAllCookies() {
        if (cookieStore != null) {
            cookieStore.removeAllCookie();
        }
    }

}
