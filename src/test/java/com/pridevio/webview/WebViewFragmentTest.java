/*
 * Drives the PlazaMerchant bridge that WebViewFragment registers, and the clients it installs, the
 * way a page and the system would. It then checks toasts, started intents, the clipboard, saved
 * files and evaluated JavaScript. Each bridge call runs by reflection on its own thread and is
 * followed by idling the main looper. Guarded features go through an explanation dialog, then a
 * permission request answered through the activity result.
 */
package com.pridevio.webview;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.webkit.*;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.mivaro.merchant.testing.BackendRule;
import com.mivaro.merchant.ui.MainActivity;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.login.LoginActivity;
import com.pridevio.login.model.AccountRepository;
import com.pridevio.network.http.OkHttpUtils;
import com.pridevio.network.http.callback.JSONObjCallback;
import com.pridevio.scancode.ScanActivity;
import com.pridevio.utils.ClickUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;

import okhttp3.Cookie;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The PlazaMerchant bridge of WebViewFragment, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * goods.png is served by the backend; missing.png gives the 404 seen in the failure toast
     * below.
     */
    private static final String IMG = BackendRule.BASE_URL + "/goods.png";
    private static final String MISSING = BackendRule.BASE_URL + "/missing.png";
    /**
     * The file chooser asks for all three at once, and the request is asserted in this order.
     */
    private static final String[] CAMERA_STORAGE = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static WebView workbench() {
        // The privacy flag is set before MainActivity is built; the workbench page sits in the
        // fragment at R.id.container.
        SharedPrefsUtil.putBoolean("agreePrivacy", true);
        return webView(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.container);
    }

    private WebViewActivity webPage() {
        Intent start = new Intent(app, WebViewActivity.class).putExtra("title", "订单").putExtra("url", IMG);
        return Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
    }

    /** The page's WebView, its loaded page started as Android starts it. */
    private static WebView webView(FragmentActivity activity, int id) {
        WebViewFragment f = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(id);
        WebView web = (WebView) f.getBinding().container.getChildAt(0);
        // The shadow WebView only records loads, so onPageStarted is called by hand with the last
        // URL; the bridge ignores calls while another site's page is current, as
        // pageCallsCopyOpenAndDial shows.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return web;
    }

    /** Calls the bridge on a thread of its own, as WebView's JavaBridge thread does. */
    private static void js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("PlazaMerchant");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                Thread javaBridge = new Thread(() -> {
                    try {
                        m.invoke(bridge, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                javaBridge.start();
                // join waits for the call, so the looper is idled only after the bridge has posted
                // its work.
                javaBridge.join();
            }
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ShadowActivity page(WebView web) {
        return shadowOf((Activity) web.getContext());
    }

    private static void permissionDialog(boolean agree) {
        // Every guarded feature first shows an explanation dialog with this title; agree clicks
        // its positive button, otherwise the negative one, and idling runs the click's effects.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("权限使用说明", shadowOf(dialog).getTitle().toString());
        dialog.getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Answers the latest permission request as Android does (through the activity's result). */
    private void answer(WebView web, String[] expected, boolean grant) {
        assertArrayEquals(expected, page(web).getLastRequestedPermission().requestedPermissions);
        // PERMISSION_DENIED is -1, so the zeros are kept to grant and overwritten to deny.
        int[] results = new int[expected.length]; // PERMISSION_GRANTED is 0
        if (grant) {
            shadowOf(app).grantPermissions(expected);
        } else {
            Arrays.fill(results, -1);
        }
        // The answer goes back as the result of the request's intent, under the extra keys the
        // platform uses for permission names and results.
        page(web).receiveResult(page(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", expected)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void scanFromThePage() throws Exception {
        WebView web = workbench();
        js(web, "scanStart", "扫码收款");
        // Without the camera, scanStart shows the explanation first; declining it ends in the
        // camera denial toast.
        permissionDialog(false);
        assertEquals("您拒绝了相机权限，扫码功能无法使用", toast());

        shadowOf(app).grantPermissions(CAMERA);
        // With CAMERA held no dialog comes, and the scanner starts for result with request code
        // 200.
        js(web, "scanStart", "扫码收款");
        ShadowActivity.IntentForResult started = page(web).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // The scanner is built from that intent, so the title given to scanStart shows on its
        // toolbar.
        assertEquals("扫码收款", ((TextView) scan.findViewById(R.id.toolbar_title)).getText().toString());
        View torch = scan.findViewById(R.id.iv_scan_torch);
        torch.performClick();
        assertTrue(torch.isSelected());
        torch.performClick();
        assertFalse(torch.isSelected());

        // The text carries a quote and a backslash to test escaping; success finishes the scanner,
        // and because Robolectric passes no result between separately built activities, it is
        // handed to the page here.
        scan.onScanQRCodeSuccess("x\"y\\z");
        assertTrue(scan.isFinishing());
        page(web).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        idle();
        // JSON {"scanData":"x\"y\\z"} in a single-quoted JS string: each " and \ escaped once more
        assertEquals("javascript:merchantAppScanCallDataJs('{\\\"scanData\\\":\\\"x\\\\\\\"y\\\\\\\\z\\\"}')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void localShareAsksStorageThenSavesImage() throws Exception {
        WebView web = workbench();
        // Local saves the image to storage, so storage permission is asked first; declining the
        // explanation gives the storage denial toast and no system request.
        js(web, "miniShare", "T", "C", IMG, "/p", "Local");
        permissionDialog(false);
        assertEquals("您拒绝了存储权限，保存图片功能无法使用", toast());
        assertNull(page(web).getLastRequestedPermission());

        // With a rationale due, a denial counts as temporary and ends in the plain failure toast,
        // not the settings route the file chooser test shows for a permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        js(web, "miniShare", "T", "C", IMG, "/p", "Local");
        permissionDialog(true);
        answer(web, new String[] {WRITE_EXTERNAL_STORAGE}, false);
        assertEquals("获取存储权限失败", toast());

        js(web, "miniShare", "T", "C", IMG, "/p", "Local");
        permissionDialog(true);
        answer(web, new String[] {WRITE_EXTERNAL_STORAGE}, true);
        // The save finishes later, so the test waits for the success toast.
        BackendRule.await(() -> "保存成功".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // One file lands in the public Pictures folder, byte for byte the served image, and its
        // path is passed to the media scanner.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/goods.png")), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // Storage is held now, so the missing image goes straight to download, and the toast
        // carries the HTTP status text and code.
        js(web, "miniShare", "T", "C", MISSING, "/p", "Local");
        BackendRule.await(() -> "保存失败：Not Found, Status-Code:404".equals(toast()));
    }

    @Test
    public void weChatChannelsDownloadTheImage() throws Exception {
        WebView web = workbench();
        js(web, "miniShare", "T", "C", IMG, "/p", "Friend");
        js(web, "miniShare", "T", "C", IMG, "/p", "Moments");
        js(web, "miniShare", "T", "C", MISSING, "/p", "Applet");
        // one worker runs the shares in turn: only the last one's image is missing
        BackendRule.await(() -> "图片加载失败".equals(toast()));
        // A count of one shows that the two found images raise no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pageCallsCopyOpenAndDial() throws Exception {
        WebView web = workbench();
        js(web, "copy", "No.1");
        ClipData clip = app.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("订单信息", clip.getDescription().getLabel().toString());
        assertEquals("No.1", clip.getItemAt(0).getText().toString());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://localhost:18089/pfs-web/", null); // a link to another site
        // While another site's page is current, copy and openFileByBrowser do nothing: the
        // clipboard keeps No.1 and no activity starts.
        js(web, "copy", "No.2");
        js(web, "openFileByBrowser", IMG);
        assertEquals("No.1", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(started());
        client.onPageStarted(web, IMG, null);

        js(web, "openFileByBrowser", IMG);
        assertEquals(Intent.ACTION_VIEW + IMG, view(started()));
        // tel: links are taken over and dialled through ACTION_VIEW, while http URLs stay in the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW + "tel:10086", view(started()));
        assertFalse(client.shouldOverrideUrlLoading(web, IMG));

        // openChildPage passes through the click filter, so each call is preceded by a wait past
        // it; the repeat right after the second call falls inside the filter and starts nothing.
        passClickFilter();
        js(web, "openChildPage", "电话", "tel:10086");
        assertNull(started());
        passClickFilter();
        js(web, "openChildPage", "详情", IMG);
        Intent child = started();
        assertEquals(WebViewActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("详情" + IMG, child.getStringExtra("title") + child.getStringExtra("url"));
        js(web, "openChildPage", "详情", IMG);
        assertNull(started());

        SharedPrefsUtil.putString("shopName", "S");
        SharedPrefsUtil.putBoolean("agreePrivacy", false);
        // openLoginPage does nothing until the privacy terms are agreed; then it starts
        // LoginActivity, finishes the current page and clears the saved shop name.
        js(web, "openLoginPage");
        assertNull(started());
        SharedPrefsUtil.putBoolean("agreePrivacy", true);
        js(web, "openLoginPage");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(((Activity) web.getContext()).isFinishing());
        assertNull(SharedPrefsUtil.getString("shopName", null));
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String view(Intent intent) {
        return intent.getAction() + intent.getData();
    }

    /** Waits out the 1 s click filter (System.currentTimeMillis is the real clock here). */
    private static void passClickFilter() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Sleeps until 1001 ms after the last click: if that click was 300 ms ago it sleeps 701
        // ms, and Math.max makes the wait zero once 1001 ms have passed.
        Thread.sleep(Math.max(0, last.getLong(null) + 1001 - System.currentTimeMillis()));
    }

    @Test
    public void closeCurrentPage() throws Exception {
        WebViewActivity page = webPage();
        // closeCurrentPage finishes the page and sends a reload broadcast carrying the title and
        // URL passed to it.
        js(webView(page, R.id.web_container), "closeCurrentPage", "首页", MISSING);
        assertTrue(page.isFinishing());
        // its own receiver got the broadcast and shows that page
        assertEquals("首页", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(MISSING, shadowOf(webView(page, R.id.web_container)).getLastLoadedUrl());
    }

    /** Pictures under the external root as on a device; FileProvider's static cache holds old temp dirs. */
    @Before
    @After
    public void deviceStorage() throws Exception {
        // Runs before and after every test, so the storage root and the FileProvider cache are
        // reset on both sides of it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath().getParent());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void fileChooserHandsPickedPhotoOrNothingBack() {
        // With all three permissions held, the chooser opens with no dialog.
        shadowOf(app).grantPermissions(CAMERA_STORAGE);
        WebView web = workbench();
        List<Uri[]> values = new ArrayList<>();
        Uri picked = Uri.parse("content://media/7");
        // The chooser is an ACTION_CHOOSER intent; a picked item's URI comes back as the single
        // value.
        assertEquals(Intent.ACTION_CHOOSER, choose(web, values::add, Activity.RESULT_OK, new Intent().setData(picked)).getAction());
        assertArrayEquals(new Uri[] {picked}, values.get(0));
        choose(web, values::add, Activity.RESULT_OK, null); // the camera wrote the photo
        // With no data in the result, the camera photo's FileProvider URI is handed back instead.
        assertTrue(values.get(1)[0].toString().startsWith("content://com.mivaro.merchant.fileprovider/"));
        choose(web, values::add, Activity.RESULT_CANCELED, null);
        assertNull(values.get(2));
    }

    private static Intent choose(WebView web, ValueCallback<Uri[]> callback, int resultCode, Intent data) {
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        Intent chooser = page(web).getNextStartedActivityForResult().intent;
        page(web).receiveResult(chooser, resultCode, data);
        return chooser;
    }

    @Test
    public void fileChooserAfterPermanentDenialGoesThroughSettings() {
        WebView web = workbench();
        List<Uri[]> values = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, values::add, null);
        // Declining the explanation still answers the callback, with null.
        permissionDialog(false);
        assertEquals(Collections.singletonList(null), values); // so the page can open the chooser again

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, null);
        permissionDialog(true);
        answer(web, CAMERA_STORAGE, false); // no rationale to show: "don't ask again"
        assertEquals("被永久拒绝授权，请手动授予相机和SD卡读写权限", toast());

        // After a permanent denial the app opens its settings page for result; when that returns
        // with the permissions granted, it goes on to the chooser.
        Intent settings = page(web).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(CAMERA_STORAGE); // granted on the settings page
        page(web).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_CHOOSER, page(web).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void loginSessionCookieReachesTheWebView() {
        // Cookies are cleared first, so the cookie read after login is the one just set.
        OkHttpUtils.getInstance().removeAllCookies();
        JSONObject[] answer = new JSONObject[1];
        AccountRepository.getInstance().login("mv000001", "abc123", new JSONObjCallback() {
            @Override public void onFailure(Object tag, Exception e) { }
            @Override public void onResponse(Object tag, JSONObject data) { answer[0] = data; }
        });
        BackendRule.await(() -> answer[0] != null);
        Cookie session = OkHttpUtils.getInstance().getAllCookies().get(0);
        // The URL has no port because cookies match by host and path, not by port.
        String url = "http://127.0.0.1/pfs-web/";
        assertNull(CookieManager.getInstance().getCookie(url));

        // Opening a web page copies the HTTP client's session cookie into CookieManager.
        webPage();
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + session.value()));
    }
}
