/*
 * Robolectric tests drive MainActivity through its privacy consent dialog, its two bottom tabs, a
 * pull-down reload of the home web page, double back to exit, and a scan result handed back to the
 * workbench page. Each test seeds the "sharedPrefs" preferences, builds the activity with setup,
 * and flushes the paused main looper so that posted clicks, fragment transactions and activity
 * results run before the assertions. The stored "agreePrivacy" flag decides whether the consent
 * dialog appears. Fragments are found by the container id or by tags equal to their class names.
 */
package com.mivaro.merchant.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mivaro.merchant.R;
import com.mivaro.merchant.ui.mine.MineFragment;
import com.pridevio.app.config.Constants;
import com.pridevio.login.LoginActivity;
import com.pridevio.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The workbench is expected to load this address on start and again after a pull-down reload.
     */
    private static final String HOME_URL = "http://127.0.0.1:18089/pfs-web/merchantIndex/index.htm";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file and mode the activity reads, so values committed here before a start
     * are what onCreate sees.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

    /**
     * commit runs synchronously, so the consent flag is stored before setup runs onCreate. With
     * false, nothing is written and the activity sees whatever flag is already stored.
     */
    private MainActivity start(boolean agreed) {
        if (agreed) prefs.edit().putBoolean("agreePrivacy", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the paused main looper, so that work posted by click handlers,
     * fragment commits and delivered results finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The assertion fails the test if the fragment's container holds no WebView or holds more than
     * one, for example after a second inflation.
     */
    private static WebView webViewOf(WebViewFragment fragment) {
        assertEquals(1, fragment.getBinding().container.getChildCount());
        return (WebView) fragment.getBinding().container.getChildAt(0);
    }

    private static PrivacyPolicyDialog privacyDialog(MainActivity activity) {
        // The consent dialog fragment is shown under the tag "MainActivity". This returns null
        // when no dialog was shown, as happens after consent.
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
    }

    @Test
    public void consentDialogUntilAgreed() {
        MainActivity first = start(false);
        assertEquals("米瓦罗商户", ((Toolbar) first.findViewById(R.id.toolbar)).getTitle().toString());
        privacyDialog(first).getDialog().findViewById(R.id.btn_disagree).performClick();
        idle();
        assertTrue(first.isFinishing());
        assertFalse(prefs.contains("agreePrivacy"));
        // getNextStartedActivity pops the application's queue, so null means disagreeing launched
        // no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        MainActivity activity = start(false);
        Dialog dialog = privacyDialog(activity).getDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.webView);
        assertEquals(Constants.URL_PRIVACY_POLICY, shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(R.id.btn_agree).performClick();
        idle();
        assertTrue(prefs.getBoolean("agreePrivacy", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarFollowsTabsAndEachTabIsAddedOnce() {
        prefs.edit().putString("shopName", "米瓦罗一号店").commit();
        MainActivity activity = start(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertNull(privacyDialog(activity));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("米瓦罗一号店", toolbar.getTitle().toString());
        assertNotNull(toolbar.getLogo());
        WebViewFragment workbench = (WebViewFragment) fm.findFragmentById(R.id.container);
        assertEquals(HOME_URL, shadowOf(webViewOf(workbench)).getLastLoadedUrl());

        click(activity, R.id.rb_mine);
        assertEquals("我的", toolbar.getTitle().toString());
        assertNull(toolbar.getLogo());
        MineFragment mine = (MineFragment) fm.findFragmentByTag("MineFragment");
        assertTrue(mine.isVisible());
        assertTrue(workbench.isHidden());

        click(activity, R.id.rb_workbench);
        assertEquals("米瓦罗一号店", toolbar.getTitle().toString());
        assertNotNull(toolbar.getLogo());
        assertTrue(workbench.isVisible());
        assertTrue(mine.isHidden());

        click(activity, R.id.rb_mine);
        assertTrue(mine.isVisible());
        // After switching Mine, then Workbench, then Mine again, the manager still holds two
        // fragments, so reselecting a tab reuses the fragment it already added.
        assertEquals(2, fm.getFragments().size());

        // a rotation: the restored workbench is shown again, no second one is added
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
        assertTrue(rotated.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void pullDownReloadsHomePage() throws Exception {
        MainActivity activity = start(true);
        WebViewFragment workbench = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = webViewOf(workbench);
        // The test navigates away first, so that the home address seen at the end can only come
        // from the reload.
        web.loadUrl("http://127.0.0.1:18089/pfs-web/other.htm");
        SwipeRefreshLayout swipe = workbench.getBinding().swipeRefreshLayout;

        // Simulates one gesture that shares a single down time: a press at y=10, a move to 60 at
        // +50 ms, a move to 800 at +500 ms, and a release at +900 ms. This is a 790-pixel drag at
        // the horizontal centre, and releasing it sets the layout refreshing.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 60, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, 800, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        assertTrue(swipe.isRefreshing());
        // the layout calls its listener when a drawn frame ends the spinner's animation; the
        // legacy graphics draw no frames (native ones lack linux-arm64), so end it as a frame would
        View spinner = null;
        // Takes the child that is currently carrying an animation, which is the spinner started by
        // the refresh. If several children had one, the last of them wins.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) spinner = swipe.getChildAt(i);
        }
        // View.onAnimationEnd is protected, so reflection opens it. Invoking it delivers the end
        // callback that makes the layout call its refresh listener.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);

        // The refresh listener reloaded the home address in place of the other page that was
        // loaded before the drag.
        assertEquals(HOME_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws InterruptedException {
        // System.currentTimeMillis is not driven by Robolectric's clock here
        MainActivity activity = start(true);
        // The first press only shows the exit hint toast and keeps the activity open.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Sleeping past two seconds makes the next press count as a first press again, so it warns
        // again instead of leaving. The reset ensures that the toast checked next comes from that
        // press.
        Thread.sleep(2100);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // An immediate further press falls within two seconds of the previous one and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanResultReachesWorkbenchPageAfterTabRoundTrip() {
        MainActivity activity = start(true);
        click(activity, R.id.rb_mine);
        click(activity, R.id.rb_workbench);
        WebViewFragment workbench = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment");

        // as WebViewFragment's scanStart opens the scanner
        ARouter.getInstance().build("/scanCode/scanActivity").navigation(activity, 200);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // Returns RESULT_OK with a "scanResult" extra for the started scanner intent. After the
        // looper idles, the activity has passed it on to the workbench page.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "A1"));
        idle();

        // The scan data is wrapped as a JSON object whose quotes stay backslash-escaped. For
        // example, "A1" arrives as merchantAppScanCallDataJs('{\"scanData\":\"A1\"}').
        assertEquals("javascript:merchantAppScanCallDataJs('{\\\"scanData\\\":\\\"A1\\\"}')",
                shadowOf(webViewOf(workbench)).getLastEvaluatedJavascript());
    }
}
