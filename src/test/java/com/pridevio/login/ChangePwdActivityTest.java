/*
 * Robolectric tests open ChangePwdActivity the way the login page does and run it against the
 * local backend. A successful change shows a toast, clears the stored shop name, restarts
 * LoginActivity in a fresh task and allows a login with the new password. Invalid input, and a
 * wrong old password reported by the backend, end in toasts that leave the confirm button usable.
 * The helpers tap, start, awaitStarted, logIn and awaitToast come from LoginActivityTest.
 */
package com.pridevio.login;

import android.content.Intent;
import android.widget.*;

import com.mivaro.merchant.testing.BackendRule;
import com.mivaro.merchant.ui.MainActivity;
import com.pridevio.datastore.SharedPrefsUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static com.pridevio.login.LoginActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Taps the change-password link on a plain login page, waits for the intent it starts, and
     * builds the activity from that intent so that any extras it carries are kept.
     */
    private static ChangePwdActivity openFromLogin() throws Exception {
        tap(start(null).findViewById(R.id.tv_change_pwd));
        Intent intent = awaitStarted(ChangePwdActivity.class);
        return Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
    }

    /**
     * Sets the four fields in order: account, old, new, confirm. texts needs at least four
     * entries; a fifth entry, as in the case rows, is ignored.
     */
    private static void fill(ChangePwdActivity a, String... texts) {
        int[] ids = {R.id.et_account, R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    @Test
    public void changedPasswordClearsLoginOpensLoginAndThenLogsIn() throws Exception {
        SharedPrefsUtil.putString("shopName", "米瓦罗二号店");
        ChangePwdActivity page = openFromLogin();
        fill(page, "mv000002", "pass5678", "newpass1", "newpass1");
        tap(page.findViewById(R.id.btn_confirm));

        Intent intent = awaitStarted(LoginActivity.class);
        assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPrefsUtil.getString("shopName", null));
        // Masking with both flags checks only that both are set, whatever other flags the intent
        // carries.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, intent.getFlags() & flags);

        // The shop name comes back only because this new login stores it again after the change
        // cleared it.
        logIn(start(intent), "mv000002", "newpass1");
        awaitStarted(MainActivity.class);
        assertEquals("米瓦罗二号店", SharedPrefsUtil.getString("shopName", null));
    }

    @Test
    public void refusedInputAndWrongOldPasswordAreToasted() throws Exception {
        ChangePwdActivity page = openFromLogin();
        Button confirm = page.findViewById(R.id.btn_confirm);
        String a = "mv000002", o = "pass5678", n = "newpass1";
        // Each row holds the account, old password, new password, confirmation and expected toast.
        // Only one field in each row is missing or malformed, and the fields before it are valid.
        String[][] cases = {{"", o, n, n, "请输入账号！"}, {"12345678", o, n, n, "输入的账号格式错误！"},
                {"mv00002", o, n, n, "输入的账号格式错误！"}, {a, "", n, n, "请输入原密码！"},
                {a, "pass5", n, n, "输入的原密码格式错误！"}, {a, o, "", n, "请输入新密码！"},
                {a, o, "newp1", n, "输入的新密码格式错误！"}, {a, o, n, "", "请再次输入新密码！"},
                {a, o, n, "newp1", "输入的新密码格式错误！"}, {a, o, n, "newpass2", "两次输入的新密码不一致！"}};
        for (String[] c : cases) {
            fill(page, c);
            ShadowToast.reset();
            tap(confirm);
            // The failure message joins the row with slashes, so a failing case can be told apart
            // from the others.
            assertEquals(String.join("/", c), c[4], ShadowToast.getTextOfLatestToast());
            assertTrue("can tap again", confirm.isClickable());
        }

        // "wrong123" passes the local format checks, so the request reaches the backend and the
        // refusal arrives asynchronously through awaitToast.
        fill(page, a, "wrong123", n, n);
        ShadowToast.reset();
        tap(confirm);
        assertEquals("原密码错误", awaitToast());
        assertTrue(confirm.isClickable());
    }
}
