package com.pridevio.android.net.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Storage for OkHttp cookies. The save methods take cookies from responses, and loadCookie returns
 * the ones to send with a request to a URL.
 */
public interface CookieStore {
    /**
     * get all Cookie
     */
    List<Cookie> getAllCookie();

    /**
     * Get cookie for current url request
     */
    List<Cookie> getCookie(HttpUrl url);
    /**
     * Saves cookies from a HTTP response to this store.
     *
     * @param url     The URL connection carries cookies associated here.
     * @param cookies a list of cookies in a HTTP response.
     */
    void saveCookie(HttpUrl url, List<Cookie> cookies);
    /**
     * Saves one cookie; the list form calls this for each element.
     */
    void saveCookie(HttpUrl url, Cookie cookie);
    /**
     * Retrieves Cookies for the URL.
     *
     * @param url The URL to retrieve Cookies for.
     * @return a List of significant Cookies
     */
    List<Cookie> loadCookie(HttpUrl url);
    /**
     * @param url    the target url
     * @param cookie the cookie to remove
     * @return whether the cookie was removed
     */
    boolean removeCookie(HttpUrl url, Cookie cookie);
    /**
     * @param url the target url
     * @return whether a cookie was stored for the url host
     */
    boolean removeCookie(HttpUrl url);
    /**
     * Removes all cookies in the store
     */
    boolean removeAllCookie();
}
