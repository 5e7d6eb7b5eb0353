/*
 * Robolectric tests long-press the login page logo to open the environment chooser, whose rows are
 * sit, pre and prd at positions 0 to 2. Choosing a row stores the "env" key, storing an empty
 * string for prd, and switches the base URL that AppConfigs builds. Confirming clears the stored
 * shop name and kills the process, after which a fresh login page shows the environment in the app
 * name. After each test, the URL property and the PRD environment are put back so that later tests
 * see the usual configuration.
 */
package com.pridevio.login;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pridevio.app.config.AppConfigs;
import com.pridevio.datastore.SharedPrefsUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnvDialogFragmentTest {
    /**
     * Captured per instance before any test clears it, so that restore can put the configured
     * backend URL back.
     */
    private final String merchantUrl = System.getProperty(AppConfigs.URL_PROPERTY);

    @After
    public void restore() {
        System.setProperty(AppConfigs.URL_PROPERTY, merchantUrl);
        AppConfigs.setENV(AppConfigs.Environment.PRD);
    }

    private static String appName() {
        return ((TextView) LoginActivityTest.start(null).findViewById(R.id.tv_app_name)).getText().toString();
    }

    /**
     * A fresh login page is built for each call. The dialog is taken as the latest one Robolectric
     * recorded, and it must already be showing.
     */
    private static AlertDialog longPressLogo() {
        LoginActivityTest.start(null).findViewById(R.id.iv_logo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void choose(AlertDialog dialog, int index) {
        ListView list = dialog.getListView();
        // Clicks with the row view that the adapter builds for that index, as a tap on that row
        // would, with the position also passed as the row id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    @Test
    public void choosingPreAndRestartingShowsPreOnNextStart() {
        System.clearProperty(AppConfigs.URL_PROPERTY); // the real URL pattern
        SharedPrefsUtil.putString("shopName", "米瓦罗一号店");
        AlertDialog dialog = longPressLogo();
        // Position 2, the production row, is the one checked when the dialog opens here.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());

        choose(dialog, 1);
        assertEquals("pre", SharedPrefsUtil.getString("env", null));
        assertEquals("https://pfspre.cnmerchant.example/pfs-web/a.htm", AppConfigs.getHttpUrl("/a.htm"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SharedPrefsUtil.getString("shopName", null));
        // ShadowProcess records the kill of the current pid instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A login page built after the change shows the pre environment in its app name.
        assertEquals("米瓦罗商户 PRE", appName());
    }

    @Test
    public void checkedItemFollowsStoredEnvAndPrdStoresEmpty() {
        SharedPrefsUtil.putString("env", "sit");
        AlertDialog dialog = longPressLogo();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.dismiss();
        SharedPrefsUtil.putString("env", "pre");
        dialog = longPressLogo();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());

        System.clearProperty(AppConfigs.URL_PROPERTY);
        choose(dialog, 2);
        // Production is stored as an empty string rather than by removing the key, and the URL
        // falls back to the production host.
        assertEquals("", SharedPrefsUtil.getString("env", null));
        assertEquals("https://pfs.merchant.example/pfs-web/a.htm", AppConfigs.getHttpUrl("/a.htm"));
    }
}
