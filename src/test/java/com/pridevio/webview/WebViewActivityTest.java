/*
 * Opens WebViewActivity with a title and URL, through the router or a plain intent, and checks the
 * toolbar title and the URL its fragment's WebView loaded. Further cases check that the toolbar's
 * navigation button finishes the screen. They also check that a local reload broadcast swaps in a
 * new title and page, and that a scan result given to the activity reaches the page as a
 * JavaScript call.
 */
package com.pridevio.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "http://127.0.0.1:18089/pfs-web/page1.htm";

    private final Application app = RuntimeEnvironment.getApplication();

    private static String loadedUrl(WebViewActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    private static WebView webView(WebViewActivity activity) {
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_container);
        // The WebView is taken as child 0 of the binding's container, so a view added before it
        // would break every lookup here.
        return (WebView) fragment.getBinding().container.getChildAt(0);
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void routedPageShowsTitleAndUrlAndBackIconCloses() {
        ARouter.getInstance().build("/webView/webViewActivity")
                .withString("title", "隐私政策").withString("url", PAGE).navigation();
        // Routed without an activity, the start is recorded on the application, so the intent is
        // taken from there to build the screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        assertEquals("隐私政策", title(activity));
        assertEquals(PAGE, loadedUrl(activity));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is reached as an ImageButton child of the toolbar; every one found
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadBroadcastShowsItsPage() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "第一页").putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("第一页", title(activity));

        // as WebViewFragment's closeCurrentPage sends it
        Intent reload = new Intent("com.mivaro.merchant.WEBVIEW.RELOAD.ACTION")
                .putExtra("title", "第二页").putExtra("url", "http://127.0.0.1:18089/pfs-web/page2.htm");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(reload);
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // title and URL are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("第二页", title(activity));
        assertEquals("http://127.0.0.1:18089/pfs-web/page2.htm", loadedUrl(activity));
    }

    @Test
    public void scanResultReachesChildPage() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("title", "订单详情").putExtra("url", PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // as WebViewFragment's scanStart opens the scanner
        ARouter.getInstance().build("/scanCode/scanActivity").navigation(activity, 200);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "KID-1"));
        // The result is handed to the activity, and idling lets it pass the text on to the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();

        // The scanned text is sent as {"scanData":...} JSON inside single quotes, with its double
        // quotes backslash-escaped.
        assertEquals("javascript:merchantAppScanCallDataJs('{\\\"scanData\\\":\\\"KID-1\\\"}')",
                shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }
}
