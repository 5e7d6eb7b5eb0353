/*
 * Declares a store of OkHttp cookies keyed by URL: saving one or many, loading or listing them,
 * and removing one, a URL's or all.
 */
package com.pridevio.network.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 这接口用来定义如何处理cookie。
 *
 */
public interface CookieStore {

    void saveCookie(HttpUrl uri, List<Cookie> cookies);

    void saveCookie(HttpUrl uri, Cookie cookie);

    List<Cookie> loadCookie(HttpUrl uri);

    List<Cookie> getCookie(HttpUrl uri);

    List<Cookie> getAllCookie();

    boolean removeCookie(HttpUrl uri, Cookie cookie);

    boolean removeCookie(HttpUrl uri);

    boolean removeAllCookie();
}
