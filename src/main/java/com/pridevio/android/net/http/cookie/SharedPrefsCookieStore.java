/*
 * Keeps cookies in an in-memory map for lookups and in SharedPreferences for persistence, and the
 * constructor rebuilds the map from preferences. Every public method is synchronized. Each change
 * updates the map first, then writes the matching preference entries through one editor per call.
 * Expired cookies are dropped when they are saved and when loadCookie comes across them. Host
 * entries and token entries share one preferences file and are told apart only by the cookie_
 * prefix.
 */
package com.pridevio.android.net.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridevio.network.http.cookie.SerializableCookie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Holds cookies in memory under the token "name@domain" and mirrors them in SharedPreferences.
 * Each host has an entry listing its cookies' tokens joined by commas, and each token has a
 * "cookie_"+token entry holding the encoded cookie.
 */
public class SharedPrefsCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "suning_cookie";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final SharedPreferences mCookiePrefs;

    /**
     * Keyed by token, so saving a cookie with the same name and domain replaces the earlier one,
     * whatever its path or the host it came from.
     */
    private final ConcurrentHashMap<String, Cookie> cookies;

    public SharedPrefsCookieStore(Context context) {
        mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();
        // load cookies from prefs
        Map<String,?> prefsMap = mCookiePrefs.getAll();
        for(Map.Entry<String,?> entry : prefsMap.entrySet()){
            // Only host entries, the keys without the prefix, are walked. Each token they list is
            // looked up in its own prefixed entry, and tokens whose entry is missing or fails to
            // decode are skipped.
            if(entry.getValue() != null && !entry.getKey().startsWith(COOKIE_NAME_PREFIX)){
                String[]cookieNames = TextUtils.split((String) entry.getValue(), ",");
                for(String name : cookieNames){
                    String encodeCookie = mCookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                    if(encodeCookie != null){
                        Cookie decodeCookie = SerializableCookie.decodeCookie(encodeCookie);
                        if(decodeCookie != null){
                            cookies.put(name, decodeCookie);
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
     * The tokens listed in the host's entry, in a list that may be changed.
     */
    private List<String> getHostTokens(String host) {
        // A new ArrayList is needed because Arrays.asList is fixed-size, and callers add and
        // remove tokens.
        return new ArrayList<>(Arrays.asList(TextUtils.split(mCookiePrefs.getString(host, ""), ",")));
    }

    private static boolean isCookieExpired(Cookie cookie) {
        // expiresAt is in epoch milliseconds; a cookie that expires exactly now is not yet treated
        // as expired.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> urlCookies) {
        // Each cookie goes through the single-cookie save, so each one gets its own editor and
        // apply.
        for(Cookie cookie : urlCookies){
            saveCookie(url, cookie);
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        // Saving an expired cookie deletes any stored cookie with the same token, so an
        // already-expired cookie acts as a deletion.
        if(isCookieExpired(cookie)){
            // It is meaningless to add an expired cookie, here deleted
            removeCookie(url, cookie);
        }else{
            cookies.put(getCookieToken(cookie), cookie);

            SharedPreferences.Editor editor = mCookiePrefs.edit();
            // The host entry gets this cookie's token once.
            List<String> tokens = getHostTokens(url.host());
            if(!tokens.contains(getCookieToken(cookie))){
                tokens.add(getCookieToken(cookie));
            }
            editor.putString(url.host(), TextUtils.join(",", tokens));
            editor.putString(COOKIE_NAME_PREFIX + getCookieToken(cookie), SerializableCookie.encodeCookie(url.host(), cookie));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        ArrayList<Cookie> list = new ArrayList<>();
        // The ConcurrentHashMap's iterator tolerates removeCookie deleting entries during the loop
        // without throwing ConcurrentModificationException.
        for(Cookie cookie : cookies.values()){
            if(isCookieExpired(cookie)){
                removeCookie(url, cookie);
            }else if(cookie.matches(url)){
                list.add(cookie);
            }
        }
        return list;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        String cookieToken = getCookieToken(cookie);
        // The map and the preferences are kept in step, so a token missing from memory is treated
        // as not stored.
        if(!cookies.containsKey(cookieToken)){
            return false;
        }
        cookies.remove(cookieToken);

        SharedPreferences.Editor editor = mCookiePrefs.edit();
        if(mCookiePrefs.contains(COOKIE_NAME_PREFIX + cookieToken)){
            editor.remove(COOKIE_NAME_PREFIX + cookieToken);
        }
        // Only the given url's host entry loses the token; other host entries that list it keep
        // it.
        List<String> tokens = getHostTokens(url.host());
        tokens.remove(cookieToken);
        // If no tokens remain, the host entry is stored as an empty string rather than removed.
        editor.putString(url.host(), TextUtils.join(",", tokens));
        editor.apply();
        return true;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        // Only hosts with their own entry count, so this returns false before touching memory.
        if(!mCookiePrefs.contains(url.host())){
            return false;
        }
        // Every cookie listed in the host entry is removed, then the host entry.
        SharedPreferences.Editor editor = mCookiePrefs.edit();
        for(String cookieToken : getHostTokens(url.host())){
            cookies.remove(cookieToken);
            if(mCookiePrefs.contains(COOKIE_NAME_PREFIX + cookieToken)){
                editor.remove(COOKIE_NAME_PREFIX + cookieToken);
            }
        }
        editor.remove(url.host());
        editor.apply();
        return true;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        cookies.clear();
        SharedPreferences.Editor editor = mCookiePrefs.edit();
        // clear wipes every key in this preferences file, both host and token entries.
        editor.clear();
        editor.apply();
        return true;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        // Returns a copy that callers may change. No expiry check is made, so expired cookies are
        // included.
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        // Unlike loadCookie, this uses only the tokens listed under this exact host, with no
        // expiry or matches check, and skips tokens no longer in memory.
        for(String cookieToken : getHostTokens(url.host())){
            Cookie cookie = cookies.get(cookieToken);
            if(cookie != null){
                list.add(cookie);
            }
        }
        return list;
    }
}
