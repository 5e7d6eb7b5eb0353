/*
 * Robolectric tests open the Mine tab of MainActivity, check which page each entry starts with
 * which extras, and check that logging out ends the session. The logout test first performs a real
 * login through AccountRepository so that the shared OkHttp client holds cookies. It then asserts
 * that logout empties those cookies and the stored shop name, starts LoginActivity and finishes
 * the main activity.
 */
package com.mivaro.merchant.ui.mine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.merchant.R;
import com.mivaro.merchant.testing.BackendRule;
import com.mivaro.merchant.ui.MainActivity;
import com.pridevio.app.config.Constants;
import com.pridevio.login.ChangePwdActivity;
import com.pridevio.login.LoginActivity;
import com.pridevio.login.model.AccountRepository;
import com.pridevio.network.http.OkHttpUtils;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the activity reads, so consent and shop name written here
     * take effect at start.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

    /**
     * Clicks the tab and flushes the looper so the fragment transaction commits. requireView
     * throws if the fragment has no view yet, which fails the test early.
     */
    private View openMineTab(MainActivity activity) {
        activity.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("MineFragment").requireView();
    }

    private MainActivity startMain() {
        // Stores consent first so the privacy dialog does not cover the tabs.
        prefs.edit().putBoolean("agreePrivacy", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pops the next started activity from the application's queue, so each call sees only what its
     * own click launched, or null when nothing was launched.
     */
    private Intent clickAndGetStarted(View mine, int id) {
        mine.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirPages() {
        // Each page entry is checked in turn. Password change opens its activity directly, while
        // the privacy and ICP entries go through WebViewActivity with "title" and "url" extras.
        View mine = openMineTab(startMain());

        assertEquals(ChangePwdActivity.class.getName(), clickAndGetStarted(mine, R.id.btn_change_pwd).getComponent().getClassName());

        Intent privacy = clickAndGetStarted(mine, R.id.btn_privacy_policy);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals(Constants.URL_PRIVACY_POLICY, privacy.getStringExtra("url"));

        Intent icp = clickAndGetStarted(mine, R.id.tv_icp);
        assertEquals(WebViewActivity.class.getName(), icp.getComponent().getClassName());
        assertEquals("备案号：ICP备00000000号", icp.getStringExtra("title"));
        assertEquals(Constants.URL_ICP, icp.getStringExtra("url"));

        TextView copyright = mine.findViewById(R.id.tv_copyright);
        assertTrue(copyright.isShown());
        assertEquals("Copyright © 2026 米瓦罗商户 版权所有", copyright.getText().toString());
    }

    @Test
    public void logoutClearsLoginInfoAndRoutesToLogin() {
        // Both callbacks are empty because only the cookies left in the shared client matter here.
        AccountRepository.getInstance().login("mv000001", "abc123", new JSONObjCallback() {
            @Override
            public void onFailure(Object tag, Exception e) {}

            @Override
            public void onResponse(Object tag, JSONObject data) {}
        });
        // Login answers asynchronously, so the test polls until the cookie jar is no longer empty
        // before opening the main page.
        BackendRule.await(() -> !OkHttpUtils.getInstance().getAllCookies().isEmpty());
        prefs.edit().putString("shopName", "米瓦罗一号店").commit();
        MainActivity activity = startMain();

        // The intent returned here is whatever the logout click started; the asserts below require
        // it to be LoginActivity.
        Intent next = clickAndGetStarted(openMineTab(activity), R.id.btn_logout);

        assertTrue(OkHttpUtils.getInstance().getAllCookies().isEmpty());
        assertFalse(prefs.contains("shopName"));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
