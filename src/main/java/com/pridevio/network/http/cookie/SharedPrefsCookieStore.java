/*
 * Keeps cookies in an in-memory map keyed by a name@domain token and mirrors them into
 * SharedPreferences, where each cookie's encoded form sits under a prefixed key and each host key
 * holds an index of its tokens. The constructor rebuilds the map from those indexes; saves and
 * removals then update the map and the preferences together. loadCookie returns the unexpired
 * cookies that match a URL and drops expired ones as it goes. All public methods are synchronized
 * on the store, so the nested calls between them re-enter the same lock.
 */
package com.pridevio.network.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store persisted in SharedPreferences.
 */
public class SharedPrefsCookieStore implements CookieStore {

    /**
     * Each cookie is stored under "cookie_" plus its token. Each host key holds a comma-joined
     * list of the tokens of that host's cookies.
     */
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final SharedPreferences mCookiePrefs;

    /**
     * Two cookies with the same name and domain but different paths share one token, so the later
     * save replaces the earlier.
     */
    private final ConcurrentHashMap<String, Cookie> cookies;

    private static final String COOKIE_PREFS = "suning_cookie";

    public SharedPrefsCookieStore(Context context) {
        mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();

        for (Map.Entry<String, ?> entry : mCookiePrefs.getAll().entrySet()) {
            // Only keys without the prefix are read as host indexes; their tokens are then looked
            // up under the prefixed keys.
            if (entry.getValue() != null && !(entry.getKey().startsWith(COOKIE_NAME_PREFIX))) {
                for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                    String encodedCookie = mCookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                    if (encodedCookie != null) {
                        // A token whose entry is missing or fails to decode is skipped, so a stale
                        // index does not stop loading.
                        Cookie decodedCookie = SerializableCookie.decodeCookie(encodedCookie);
                        if (decodedCookie != null) {
                            cookies.put(name, decodedCookie);
                        }
                    }
                }
            }
        }
    }

    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    /**
     * The tokens listed under the host, in a list that may be changed.
     */
    private List<String> getHostTokens(String host) {
        // TextUtils.split gives an empty array for "", so a host with no index yields an empty
        // list.
        return new ArrayList<>(Arrays.asList(TextUtils.split(mCookiePrefs.getString(host, ""), ",")));
    }

    private static boolean isCookieExpired(Cookie cookie) {
        // expiresAt is in epoch milliseconds, so a cookie counts as expired once that instant is
        // before now.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void saveCookie(HttpUrl uri, List<Cookie> uriCookies) {
        for (Cookie cookie : uriCookies) {
            saveCookie(uri, cookie);
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl uri, Cookie cookie) {

        // A cookie that arrives already expired, as servers send to delete one, removes the stored
        // copy instead of being saved.
        if (isCookieExpired(cookie)) {
            removeCookie(uri, cookie);
        } else {
            cookies.put(getCookieToken(cookie), cookie);
            SharedPreferences.Editor prefsWriter = mCookiePrefs.edit();
            // The host's index gets this cookie's token once.
            List<String> tokens = getHostTokens(uri.host());
            if (!tokens.contains(getCookieToken(cookie))) {
                tokens.add(getCookieToken(cookie));
            }
            prefsWriter.putString(uri.host(), TextUtils.join(",", tokens));
            prefsWriter.putString(COOKIE_NAME_PREFIX + getCookieToken(cookie), SerializableCookie.encodeCookie(uri.host(), cookie));
            // apply() writes to disk in the background, while the map above is already updated.
            prefsWriter.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl uri) {
        List<Cookie> ret = new ArrayList<>();
        // The map's value view is weakly consistent, so removing expired entries during this loop
        // does not throw.
        for (Cookie cookie : cookies.values()) {
            if (isCookieExpired(cookie)) {
                // The expired token is taken out of the requested URL's host index, not
                // necessarily the host it was saved under.
                removeCookie(uri, cookie);
            } else if (cookie.matches(uri)) {
                ret.add(cookie);
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        String cookieToken = getCookieToken(cookie);

        // An unknown token leaves preferences untouched and returns false.
        if (!cookies.containsKey(cookieToken)) {
            return false;
        }

        cookies.remove(cookieToken);
        SharedPreferences.Editor prefsWriter = mCookiePrefs.edit();

        if (mCookiePrefs.contains(COOKIE_NAME_PREFIX + cookieToken)) {
            prefsWriter.remove(COOKIE_NAME_PREFIX + cookieToken);
        }
        List<String> tokens = getHostTokens(url.host());
        tokens.remove(cookieToken);
        prefsWriter.putString(url.host(), TextUtils.join(",", tokens));
        prefsWriter.apply();
        return true;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        // Returns false, changing nothing, when the host has no index key.
        if (!mCookiePrefs.contains(url.host())) {
            return false;
        }
        // Every cookie listed under the host is dropped, then the host's index.
        SharedPreferences.Editor prefsWriter = mCookiePrefs.edit();
        for (String cookieToken : getHostTokens(url.host())) {
            // A token listed under several hosts leaves the map here, so getCookie for the other
            // hosts then skips it as missing.
            cookies.remove(cookieToken);

            if (mCookiePrefs.contains(COOKIE_NAME_PREFIX + cookieToken)) {
                prefsWriter.remove(COOKIE_NAME_PREFIX + cookieToken);
            }
        }

        prefsWriter.remove(url.host());
        prefsWriter.apply();
        return true;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        SharedPreferences.Editor prefsWriter = mCookiePrefs.edit();
        // clear() wipes every key in this preferences file, indexes and cookies alike.
        prefsWriter.clear();
        prefsWriter.apply();
        return true;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        // A copy of the map's cookies, expired ones included, since no expiry check is made here.
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        // The cookies listed under the host.
        for (String cookieToken : getHostTokens(url.host())) {
            Cookie savedCookie = cookies.get(cookieToken);
            if (savedCookie != null) {
                ret.add(savedCookie);
            }
        }
        return ret;
    }

}
