/*
 * Robolectric tests run the shared OkHttpUtils client against a MockWebServer started fresh for
 * each test. They cover how parameters become query strings and JSON or form bodies, how each
 * callback type parses responses and reports errors, and which thread each callback runs on. They
 * also cover synchronous execute, cancel by tag, image downloads, and the SharedPrefsCookieStore.
 * MockWebServer serves queued responses first in, first out, so every test enqueues replies in the
 * exact order its calls will consume them. Callbacks write into a Result, which the test polls
 * with await.
 */
package com.pridevio.network.http;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.pridevio.network.http.callback.BytesCallback;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.network.http.callback.StreamCallback;
import com.pridevio.network.http.callback.StringCallback;
import com.pridevio.network.http.cookie.SharedPrefsCookieStore;
import com.pridevio.network.http.request.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static com.mivaro.merchant.testing.BackendRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    /**
     * A new server on a new port for each test instance. Shutting it down in tearDown keeps unused
     * queued replies from reaching another test.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records what a callback receives on the main thread. */
    private static class Result<T> {
        T data;
        Exception error;
        boolean onMainThread;

        /**
         * Counts as done once either a value or an error is set, so a callback that delivers null
         * data with no error never ends the wait.
         */
        boolean done() {
            return data != null || error != null;
        }

        void set(T data, Exception error) {
            this.data = data;
            this.error = error;
            // Records whether the callback ran on the main thread at the moment it was delivered.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * These adapters route both outcomes of a callback into one Result, with the unused side left
     * null.
     */
    private static StringCallback stringCallback(Result<String> result) {
        return new StringCallback() {
            @Override
            public void onFailure(Object tag, Exception e) {
                result.set(null, e);
            }

            @Override
            public void onResponse(Object tag, String data) {
                result.set(data, null);
            }
        };
    }

    private static JSONObjCallback jsonCallback(Result<JSONObject> result) {
        return new JSONObjCallback() {
            @Override
            public void onFailure(Object tag, Exception e) {
                result.set(null, e);
            }

            @Override
            public void onResponse(Object tag, JSONObject data) {
                result.set(data, null);
            }
        };
    }

    private static BytesCallback bytesCallback(Result<byte[]> result) {
        return new BytesCallback() {
            @Override
            public void onFailure(Object tag, Exception e) {
                result.set(null, e);
            }

            @Override
            public void onResponse(Object tag, byte[] data) {
                result.set(data, null);
            }
        };
    }

    @Test
    public void getSendsParamsAsQueryAndDeliversTheBodyOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        Map<String, Object> params = new HashMap<>();
        // The Integer 2 must come through as the query value "2".
        params.put("page", 2);
        Result<String> result = new Result<>();
        OkHttpUtils.getInstance().get(server.url("/list").toString(), params, "tag", stringCallback(result));
        await(result::done);

        assertEquals("hello", result.data);
        assertTrue(result.onMainThread);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
    }

    @Test
    public void postsSendJsonObjectJsonArrayAndFormBodies() throws Exception {
        for (int i = 0; i < 3; i++) {
            // One reply is queued for each of the three posts that follow.
            server.enqueue(new MockResponse().setBody("{\"isSuccess\":\"1\"}"));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("name", "店铺");
        Map<String, Object> list = new HashMap<>();
        // postJSONArray sends only the list stored under "items", so the body is the bare array
        // ["a","b"].
        list.put("items", new ArrayList<>(Arrays.asList("a", "b")));
        String url = server.url("/post").toString();
        OkHttpUtils http = OkHttpUtils.getInstance();
        // Each call is awaited before the next one, so the requests reach the server in the same
        // order that takeRequest reads them back.
        Result<String> r1 = new Result<>(), r2 = new Result<>(), r3 = new Result<>();
        http.postJSON(url, params, "t", stringCallback(r1));
        await(r1::done);
        http.postJSONArray(url, list, "t", stringCallback(r2));
        await(r2::done);
        http.postForm(url, params, "t", stringCallback(r3));
        await(r3::done);

        RecordedRequest json = server.takeRequest();
        assertEquals("POST", json.getMethod());
        assertEquals("店铺", new JSONObject(json.getBody().readUtf8()).getString("name"));
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("[\"a\",\"b\"]", server.takeRequest().getBody().readUtf8());
        RecordedRequest form = server.takeRequest();
        assertTrue(form.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The form body percent-encodes the UTF-8 bytes of the shop name.
        assertEquals("name=%E5%BA%97%E9%93%BA", form.getBody().readUtf8());
    }

    @Test
    public void callbacksParseTheirTypeAndReportHttpErrorsAndEmptyBodies() throws Exception {
        // The replies are queued in call order: a JSON reply with isSuccess "0", three raw bytes,
        // a 404, an empty body, non-JSON text, and two replies whose connection drops mid-body.
        server.enqueue(new MockResponse().setBody("{\"isSuccess\":\"0\",\"errorMsg\":\"错误\"}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("<html>"));
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody("cut short").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        String url = server.url("/x").toString();
        OkHttpUtils http = OkHttpUtils.getInstance();

        Result<JSONObject> json = new Result<>();
        http.postForm(url, "t", jsonCallback(json));
        await(json::done);
        // A reply with isSuccess "0" still goes to onResponse with the parsed object; the callback
        // does not turn it into a failure.
        assertEquals("错误", json.data.getString("errorMsg"));

        Result<byte[]> bytes = new Result<>();
        http.get(url, "t", bytesCallback(bytes));
        await(bytes::done);
        assertArrayEquals(new byte[]{1, 2, 3}, bytes.data);

        Result<String> notFound = new Result<>();
        http.get(url, "t", stringCallback(notFound));
        await(notFound::done);
        // A 4xx status is reported through onFailure with this message format instead of
        // delivering the body.
        assertEquals("Client Error, Status-Code:404", notFound.error.getMessage());

        Result<String> empty = new Result<>();
        http.get(url, "t", stringCallback(empty));
        await(empty::done);
        // An empty body is reported as a failure rather than delivered as an empty string.
        assertEquals("The response data is null!", empty.error.getMessage());

        // a body that is no JSON object, or one whose connection drops, fails the call
        Result<JSONObject> html = new Result<>();
        http.get(url, "t", jsonCallback(html));
        await(html::done);
        assertTrue(html.error instanceof JSONException);
        Result<String> cut = new Result<>();
        http.get(url, "t", stringCallback(cut));
        await(cut::done);
        assertTrue(cut.error instanceof IOException);
        Result<byte[]> cutBytes = new Result<>();
        http.get(url, "t", bytesCallback(cutBytes));
        await(cutBytes::done);
        assertTrue(cutBytes.error instanceof IOException);
    }

    @Test
    public void streamCallbackOffTheMainThreadAndExecuteReportStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("stream"));
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/s").toString();

        Result<String> stream = new Result<>();
        // The stream callback gets the raw body and must read it itself.
        OkHttpUtils.getInstance().get(url, "t", new StreamCallback() {
            @Override
            public void onFailure(Object tag, Exception e) {
                stream.set(null, e);
            }

            @Override
            public void onResponse(Object tag, InputStream is) {
                try {
                    // Reads the whole stream inside the callback and decodes it as UTF-8. Any
                    // failure while reading is recorded as the error.
                    stream.set(new String(BitmapUtils.inputStreamToByte(is), "UTF-8"), null);
                } catch (Exception e) {
                    stream.set(null, e);
                }
            }
        });
        await(stream::done);
        assertEquals("stream", stream.data);
        // Unlike the string callback, the stream is delivered off the main thread.
        assertFalse(stream.onMainThread);

        // execute is synchronous and returns the Response, which try-with-resources closes after
        // the body is read.
        try (Response response = OkHttpUtils.getInstance().execute(new StringRequest(), url, "t")) {
            assertEquals("ok", response.body().string());
        }
        try {
            // A 5xx status makes execute throw with this message instead of returning the
            // response.
            OkHttpUtils.getInstance().execute(new StringRequest(), url, "t");
            fail();
        } catch (Exception e) {
            assertEquals("Server Error, Status-Code:500", e.getMessage());
        }
    }

    @Test
    public void cancelByTagEndsTheCallWithAFailure() {
        // The headers are held back for five seconds, so the call is still waiting when it is
        // canceled.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(5, TimeUnit.SECONDS));
        Result<String> result = new Result<>();
        OkHttpUtils.getInstance().get(server.url("/slow").toString(), "cancel-me", stringCallback(result));
        // Waiting until the server has received the request ensures the cancel hits a call that is
        // already in flight.
        await(() -> server.getRequestCount() == 1);
        OkHttpUtils.getInstance().cancelByTag("cancel-me");
        await(result::done);
        assertNull(result.data);
        assertNotNull(result.error);
    }

    @Test
    public void imagesDownloadToAppPicturesAndDecodeAsBitmaps() throws Exception {
        // The path is relative to the test's working directory.
        byte[] png = java.nio.file.Files.readAllBytes(new File("stubs/server/files/goods.png").toPath());
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        // The replies serve the download, the first loadBitmap and then a 404, which makes the
        // second loadBitmap return null.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/goods.png").toString();

        // External storage is marked as mounted so that the download can write to the app's
        // pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String saved = ImgDownloadUtils.getInstance(RuntimeEnvironment.getApplication()).downloadImage(url, "goods.png");
        File dest = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "goods.png");
        assertEquals(dest.getAbsolutePath(), saved);
        assertEquals(png.length, dest.length());

        Bitmap bitmap = BitmapUtils.loadBitmap(url);
        // The test expects a width of 64, which it takes to be the width of the PNG on disk.
        assertEquals(64, bitmap.getWidth());
        assertNull(BitmapUtils.loadBitmap(url));

        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.enqueue(new MockResponse().setResponseCode(404));
        File pub = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pub.png");
        ImgDownloadUtils downloads = ImgDownloadUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(pub.getAbsolutePath(), downloads.downloadImagePublicDir(url, "pub.png"));
        assertEquals(png.length, pub.length());
        // The queued 404 makes the second public download return null instead of a path.
        assertNull(downloads.downloadImagePublicDir(url, "pub.png"));
    }

    @Test
    public void cookiesAreKeptOncePerHostAcrossRestartsAndRemoved() {
        HttpUrl a = HttpUrl.get("http://a.test/"), b = HttpUrl.get("http://b.test/");
        SharedPrefsCookieStore store = new SharedPrefsCookieStore(RuntimeEnvironment.getApplication());
        // Clears anything persisted by earlier tests, since the store is backed by the
        // application's preferences.
        store.removeAllCookie();
        store.saveCookie(a, Arrays.asList(Cookie.parse(a, "sid=1"), Cookie.parse(a, "lang=cn")));
        store.saveCookie(b, Cookie.parse(b, "sid=2"));
        // A cookie with Max-Age=0 has already expired, so saving it deletes lang and leaves sid
        // for host a.
        store.saveCookie(a, Cookie.parse(a, "lang=; Max-Age=0")); // the server deletes lang
        assertEquals("[sid=1]", names(store.loadCookie(a)));

        // A new store instance reads only what was persisted, standing in for an app restart.
        SharedPrefsCookieStore restarted = new SharedPrefsCookieStore(RuntimeEnvironment.getApplication());
        assertEquals("[sid=1]", names(restarted.loadCookie(a)));
        assertEquals("[sid=2]", names(restarted.getCookie(b)));
        // Returns true here because host a still had cookies to remove; host b's cookie stays.
        assertTrue(restarted.removeCookie(a));
        assertEquals("[]", names(restarted.loadCookie(a)));
        assertEquals("[sid=2]", names(new SharedPrefsCookieStore(RuntimeEnvironment.getApplication()).getAllCookie()));
    }

    private static String names(List<Cookie> cookies) {
        // Formats each cookie as name=value in list order, so a single cookie prints as "[sid=1]"
        // and none prints as "[]".
        return cookies.stream().map(c -> c.name() + "=" + c.value()).collect(Collectors.toList()).toString();
    }
}
