/*
 * Adapts a CookieStore to OkHttp's CookieJar. OkHttp calls saveFromResponse with each response's
 * cookies and loadForRequest before each request, and both are passed to the store with the
 * request URL.
 */
package com.pridevio.network.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 CookieJar：响应中的 cookie 存入 CookieStore，请求时从中取出
 */
public class CookieJarImpl implements CookieJar {
    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Matching cookies to URLs and dropping expired ones are left entirely to the store.
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }
}
