/*
 * Robolectric tests drive LoginActivity against the local backend: a successful login, input
 * refused before anything is sent, a wrong password, an unreachable backend, and the password eye
 * icon. The package-private static helpers are shared with the other login tests. start builds the
 * page, fill sets the fields, and logIn ticks the agreement box and taps login. Because backend
 * answers arrive off the main thread, awaitStarted and awaitToast poll through BackendRule.await
 * before reading results.
 */
package com.pridevio.login;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.*;

import com.mivaro.merchant.testing.BackendRule;
import com.mivaro.merchant.ui.MainActivity;
import com.pridevio.app.viewmodel.BaseViewModel;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.network.http.OkHttpUtils;
import com.pridevio.network.http.cookie.SharedPrefsCookieStore;
import com.pridevio.utils.ClickUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** A tap after a pause: the click filter reads the real clock, so its last time is reset. */
    static void tap(View view) throws Exception {
        // lastClickTime is a static field, so it is set with a null target. Setting it to 0 makes
        // the gap since the last click large enough for the filter to accept this click.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    /**
     * A null intent gives a plain launch. An intent is passed where a test resumes a login page
     * started by another screen.
     */
    static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static LoginActivity fill(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        return a;
    }

    static LoginActivity logIn(LoginActivity a, String account, String password) throws Exception {
        // tap toggles the checkbox, so calling this on a page where it is already ticked would
        // untick it and make the login be refused.
        tap(fill(a, account, password).findViewById(R.id.checkbox));
        tap(a.findViewById(R.id.btn_login));
        return a;
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits until any activity has been started, then pops it and fails if it is not the expected
     * class.
     */
    static Intent awaitStarted(Class<?> activity) {
        BackendRule.await(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the first toast seen. Callers reset ShadowToast beforehand so that an earlier toast
     * is not taken for the awaited one.
     */
    static String awaitToast() {
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightLoginKeepsAccountAndSessionAndOpensMain() throws Exception {
        OkHttpUtils.getInstance().removeAllCookies(); // the client is shared with earlier tests
        LoginActivity activity = logIn(start(null), "mv000001", "abc123");
        awaitStarted(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("mv000001", SharedPrefsUtil.getString("account", null));
        assertEquals("米瓦罗一号店", SharedPrefsUtil.getString("shopName", null));
        // A new login page prefills the stored account and ticks the agreement box on its own.
        LoginActivity next = start(null);
        assertEquals("mv000001", ((EditText) next.findViewById(R.id.et_account)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox)).isChecked());

        // the session cookie, through stores on this test's context (the client's may be older)
        Cookie received = session(OkHttpUtils.getInstance().getAllCookies());
        HttpUrl url = HttpUrl.get(BackendRule.BASE_URL + "/merchantIndex/index.htm");
        new SharedPrefsCookieStore(next).saveCookie(url, received);
        Cookie loaded = session(new SharedPrefsCookieStore(next).loadCookie(url));
        assertEquals(received.value(), loaded.value());
        // The store must also keep the httpOnly and hostOnly attributes across saving and loading,
        // not just the value.
        assertTrue(loaded.httpOnly() && loaded.hostOnly());

        // clearLoginInfo empties the shared cookie jar and removes the stored shop name.
        new BaseViewModel(next.getApplication()).clearLoginInfo();
        assertTrue(OkHttpUtils.getInstance().getAllCookies().isEmpty());
        assertNull(SharedPrefsUtil.getString("shopName", null));
    }

    private static Cookie session(List<Cookie> cookies) {
        // get throws if no cookie is named JSESSIONID, which fails the test when the login set no
        // session.
        return cookies.stream().filter(c -> c.name().equals("JSESSIONID")).findFirst().get();
    }

    @Test
    public void refusedInputIsToastedAndNothingIsSent() throws Exception {
        LoginActivity activity = fill(start(null), "mv000001", "abc123");
        tap(activity.findViewById(R.id.btn_login));
        // The fields are valid here, so the only reason for refusal is the unticked agreement box.
        assertEquals("请勾选上方服务及隐私条款", ShadowToast.getTextOfLatestToast());

        // The box is ticked once. Later taps hit only the login button, so it stays ticked for
        // every case.
        tap(activity.findViewById(R.id.checkbox));
        String[][] cases = {{"", "abc123", "请输入您的账号！"}, {"12345678", "abc123", "您输入的账号格式错误！"},
                {"mv00001", "abc123", "您输入的账号格式错误！"}, {"mv000001", "", "请输入您的密码！"},
                {"mv000001", "abc12", "您输入的密码格式错误！"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            tap(fill(activity, c[0], c[1]).findViewById(R.id.btn_login));
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(300); // an answer of the local backend would have come by now
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity and no stored shop name show that none of the refused attempts
        // reached a successful login.
        assertNull(app().getNextStartedActivity());
        assertNull(SharedPrefsUtil.getString("shopName", null));
    }

    @Test
    public void wrongPasswordAndBackendDownAreToasted() throws Exception {
        ShadowToast.reset();
        LoginActivity activity = logIn(start(null), "mv000001", "abc999");
        assertEquals("账号或密码错误", awaitToast());

        // With the backend stopped, the request fails to connect, and the toast carries that
        // exception's message.
        backend.stop();
        ShadowToast.reset();
        tap(fill(activity, "mv000001", "abc123").findViewById(R.id.btn_login));
        // The first call also serves as the failure message, so a wrong toast text is shown when
        // the check fails.
        assertTrue(awaitToast(), awaitToast().startsWith("Failed to connect to"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() throws Exception {
        // Each tap on the eye flips between showing and hiding the password, and swaps the icon
        // drawable to match.
        LoginActivity activity = fill(start(null), "", "abc123");
        EditText password = activity.findViewById(R.id.et_password);
        ImageView eye = activity.findViewById(R.id.iv_pwd_show);
        tap(eye);
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        assertEquals(R.drawable.ic_pwd_show, shadowOf(eye.getDrawable()).getCreatedFromResId());
        tap(eye);
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        assertEquals(R.drawable.ic_pwd_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }
}
