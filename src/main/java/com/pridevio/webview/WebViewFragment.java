/*
 * Hosts a WebView that loads the URL from its arguments, or the default home page, and shows
 * loading with a progress bar or an optional pull-to-refresh spinner. It exposes a "PlazaMerchant"
 * JavaScript bridge, and every bridge method except printLog acts only while the current page has
 * the same scheme and authority as the home page. onPageStarted records mPageUrl, and the bridge
 * reads it from its own thread through isAppPage. Scanning, saving an image and file upload each
 * show an explanation dialog and request runtime permissions before starting the scanner, the view
 * model's save or a camera and gallery chooser. onActivityResult hands picked or captured images
 * to the page's pending upload callback and passes scan results back into the page as a JavaScript
 * call.
 */
package com.pridevio.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.pridevio.app.config.AppConfigs;
import com.pridevio.app.ui.BaseActivity;
import com.pridevio.app.ui.BaseFragment;
import com.pridevio.app.widget.ToastUtil;
import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.log.LogUtil;
import com.pridevio.network.json.JsonUtils;
import com.pridevio.utils.ClickUtils;
import com.pridevio.webview.databinding.FragmentWebviewBinding;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The binding type supplies swipeRefreshLayout, container and progressBar. The WebView is created
 * in initViews, gets its bridge in onActivityCreated and is torn down in onDestroy.
 */
public class WebViewFragment extends BaseFragment<FragmentWebviewBinding> {
    private static final String TAG = "WebViewFragment";
    /**
     * Matches the 0 to 100 scale of WebChromeClient progress. onProgressChanged ignores any value
     * above it.
     */
    private static final int PROGRESS_BAR_MAX = 100;

    /**
     * newInstance uses this when no URL is given. isAppPage also compares each page's scheme and
     * authority against it to decide whether bridge calls are honoured.
     */
    private static final String DEFAULT_URL = AppConfigs.getHttpUrl("/merchantIndex/index.htm");

    /**
     * Set in initViewModel. Bridge calls go through it for logging, sharing, saving images,
     * clearing login and syncing cookies, and its UI state drives the toasts in setupObservers.
     */
    private WebViewViewModel mViewModel;

    /**
     * Built in code and added to the container in initWebView. onDestroy sets it to null, and
     * LocalRunnable checks for that before running script.
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * scanStart sets this from the bridge thread before the permission flow starts.
     * requestCodeQRCodePermissions reads it later on the main thread, so the page's title survives
     * the dialog and permission round trip.
     */
    private String mScanTitle = "";
    /**
     * 当前页面的地址，页面开始加载时记下，JS 桥在其他线程上据此判断调用方
     */
    private volatile String mPageUrl;

    @Nullable
    @Override
    protected FragmentWebviewBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // The fragment adds the returned view itself, so the layout is inflated without attaching
        // to the container.
        return FragmentWebviewBinding.inflate(inflater, container, false);
    }

    @Override
    public void initViewModel() {
        // Scoping to this fragment gives each WebViewFragment instance its own view model.
        mViewModel = new ViewModelProvider(this).get(WebViewViewModel.class);
    }

    @Override
    protected void setupObservers() {
        super.setupObservers();
        if (getActivity() == null || getContext() == null) {
            return;
        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // field is checked on its own, so a single state can trigger both the success toast and
        // the error toast.
        mViewModel.getUiState().observe(getViewLifecycleOwner(), uiState -> {
            if (null != uiState.showLoading()) {
                LogUtil.e(TAG, "showLoading===");
            }
            if (null != uiState.showSuccess()) {
                ToastUtil.showShort(getContext(), "保存成功");
            }
            if (!TextUtils.isEmpty(uiState.showError())) {
                ToastUtil.showShort(getContext(), uiState.showError());
            }
        });
    }


    /**
     * An empty or null url becomes DEFAULT_URL, so a fragment built here always has a non-empty
     * "url" argument. Passing isSwipeRefresh false leaves pull-to-refresh disabled.
     */
    public static WebViewFragment newInstance(String url, boolean isSwipeRefresh) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", TextUtils.isEmpty(url) ? DEFAULT_URL : url);
        arguments.putBoolean("isSwipeRefresh", isSwipeRefresh);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initViews() {
        mSwipeRefreshLayout = getBinding().swipeRefreshLayout;
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.textColorPrimary));

        // Missing arguments are treated the same as refresh being turned off.
        if (getArguments() == null || !getArguments().getBoolean("isSwipeRefresh")) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            if (!mSwipeRefreshLayout.isRefreshing()) {
                // A refresh reloads the URL from the arguments, not the page now shown. After the
                // user follows links, pulling down returns to the starting page.
                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    if (mWebView != null && getArguments() != null) {
                        mWebView.loadUrl(Objects.requireNonNull(requireArguments().getString("url")));
                    }
                });
            }
        }

        // A pull starts a refresh only when the WebView is scrolled to its top (scrollY 0);
        // otherwise the gesture scrolls the page. The lambda reads mWebView at touch time, after
        // initWebView has assigned it.
        mSwipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> mWebView.getScrollY() > 0);

        // mProgressBar is assigned after this call. That still works because loadUrl only starts
        // the load, and the progress callbacks arrive on the main thread after initViews returns.
        initWebView();

        mProgressBar = getBinding().progressBar;
        mProgressBar.setMax(PROGRESS_BAR_MAX);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
    }

    /**
     * 初始化webview
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        FrameLayout container = getBinding().container;
        // Built with the activity context and sized to fill the container FrameLayout.
        mWebView = new WebView(requireActivity());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.addView(mWebView);

        // Settings and both clients are installed before the loadUrl below. The first load
        // therefore already runs with JavaScript enabled, progress reporting on and mPageUrl
        // recorded.
        initWebSettings();

        initWebViewClient();

        initWebChromeClient();


        // requireNonNull throws if the arguments lack a "url" string. That can only happen when
        // the fragment was not created through newInstance.
        if (getArguments() != null) {
            mWebView.loadUrl(Objects.requireNonNull(requireArguments().getString("url")));
        }
    }

    private void initWebSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        // DOM storage lets pages use localStorage and sessionStorage.
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // 设置可以支持定位
        webSetting.setGeolocationEnabled(true);
        // Database and geolocation data go into app-private directories. The step is skipped if
        // the fragment is detached.
        if (getActivity() != null) {
            webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
            webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        }
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // 允许 https 页面加载 http 图片等媒体资源，但不加载 http 脚本
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 设置 WebChromeClient
     */
    private void initWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // During a pull-to-refresh the spinner already shows loading, so the bar is not
                // updated then.
                if (!mSwipeRefreshLayout.isRefreshing() && newProgress <= PROGRESS_BAR_MAX) {
                    mProgressBar.setProgress(newProgress);
                }
            }

            // 上传图片的回调
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // The three openFileChooser overloads are not part of the public WebChromeClient
                // API. WebView builds before Android 5.0 find them by signature. Each stores a
                // single-Uri callback in mUploadMessage and starts the same permission and picker
                // flow.
                LogUtil.i(TAG, "openFileChooser 2" + uploadFile.toString());
                mUploadMessage = uploadFile;
                takePhotoOrChoose();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                LogUtil.i(TAG, "openFileChooser 1" + uploadFile.toString());
                mUploadMessage = uploadFile;
                takePhotoOrChoose();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                LogUtil.i(TAG, "openFileChooser 3" + uploadMsg.toString());
                mUploadMessage = uploadMsg;
                takePhotoOrChoose();
            }

            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that filePathCallback will be answered later.
                // It is kept in mUploadCallbackAboveL until onActivityResult, or a cancel path
                // that calls it, delivers the URIs or null.
                LogUtil.i(TAG, "openFileChooser 4:" + filePathCallback.toString());
                setUploadCallbackAboveL(filePathCallback);
                takePhotoOrChoose();
                return true;
            }
        });
    }

    // 设置页面跳转及网页打开参数
    private void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the system through ACTION_VIEW, and returning true stops the
                // WebView from loading them. Every other URL falls through to the default
                // handling, which loads it in this WebView.
                if (url.startsWith("tel:")) { // 调用系统电话功能
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL is recorded as navigation begins, so bridge calls from the page now
                // loading are checked against it and not against the previous page.
                mPageUrl = url;
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar stays visible for 500 ms after the page finishes so it can show full
                // progress. During a refresh only the spinner is stopped, after 750 ms. The two
                // conditions are opposites, so exactly one of the delayed actions is posted.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mProgressBar.postDelayed(() -> mProgressBar.setVisibility(View.INVISIBLE), 500);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 750);
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bridge holds the fragment only weakly. "PlazaMerchant" becomes the global object
        // name in page script, and onDestroy removes the bridge under the same name.
        mWebView.addJavascriptInterface(new AndroidJavascriptInterface(this), "PlazaMerchant");
        mViewModel.syncCookies();
    }

    /**
     * JS 桥只为与首页同源（协议、主机和端口相同）的页面工作
     */
    private boolean isAppPage() {
        Uri page = Uri.parse(String.valueOf(mPageUrl));
        Uri home = Uri.parse(DEFAULT_URL);
        return TextUtils.equals(page.getScheme(), home.getScheme()) && TextUtils.equals(page.getAuthority(), home.getAuthority());
    }

    /**
     * Called by onShowFileChooser to keep the multi-URI callback until a result is delivered.
     */
    public void setUploadCallbackAboveL(ValueCallback<Uri[]> uploadCallbackAboveL) {
        mUploadCallbackAboveL = uploadCallbackAboveL;
    }

    /**
     * Bridge methods run on a WebView thread, not the main thread, so dialogs and navigation that
     * need the UI are posted with runOnUiThread. The weak reference keeps the WebView, which holds
     * this object, from keeping the fragment alive.
     */
    private static class AndroidJavascriptInterface {
        private final WeakReference<WebViewFragment> mReference;

        AndroidJavascriptInterface(WebViewFragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public void printLog(String text) {
            mReference.get().mViewModel.printLog(text);
        }

        @JavascriptInterface
        public void scanStart(String title) {
            if (!mReference.get().isAppPage()) {
                return;
            }
            // The title must be stored before the dialog is posted, because the permission
            // callback reads it from the fragment later.
            mReference.get().mScanTitle = title;
            // JS 桥运行在其他线程上，对话框须在主线程弹出
            mReference.get().requireActivity().runOnUiThread(mReference.get()::showCameraPermissionDialog);
        }

        @JavascriptInterface
        public void miniShare(String titleStr, String content, String imgUrl, String path, String channel) {
            if (!mReference.get().isAppPage()) {
                return;
            }
            // Channels: "Applet" shares a mini program card, "Friend" sends the image to the
            // chat-session scene and "Moments" sends it to the timeline scene. "Local" saves the
            // image to the gallery after the storage permission flow. Any other channel value does
            // nothing.
            switch (channel) {
                case "Applet":
                    mReference.get().mViewModel.shareMiniProgram(titleStr, content, imgUrl, path);
                    break;
                case "Friend":
                    mReference.get().mViewModel.sendImage(imgUrl, SendMessageToWX.Req.WXSceneSession);
                    break;
                case "Moments":
                    mReference.get().mViewModel.sendImage(imgUrl, SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case "Local":
                    // iconUrl is set before the dialog is posted so requestStoragePermission's
                    // callback can read it on the main thread.
                    mReference.get().iconUrl = imgUrl;
                    mReference.get().requireActivity().runOnUiThread(mReference.get()::showStoragePermissionDialog);
                    break;
            }
        }

        @JavascriptInterface
        public void openLoginPage() {
            LogUtil.e(TAG,"openLoginPage");
            if (!mReference.get().isAppPage()) {
                return;
            }
            // The call works only when the stored "agreePrivacy" flag is true; otherwise it does
            // nothing. When it runs, login info is cleared, the login route opens and the host
            // activity finishes, so Back does not return here.
            boolean isAgreePrivacy = SharedPrefsUtil.getBoolean("agreePrivacy", false);
            if (isAgreePrivacy) {
                mReference.get().mViewModel.clearLoginInfo();
                ARouter.getInstance().build("/login/loginActivity").navigation();
                mReference.get().requireActivity().finish();
            }
        }

        @JavascriptInterface
        public void openChildPage(String title, String url) {
            if (!mReference.get().isAppPage()) {
                return;
            }
            // 不允许连续点击
            if (ClickUtils.isFastClick()) {
                return;
            }
            // 是web链接
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                Intent intent = new Intent(mReference.get().getActivity(), WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                mReference.get().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void copy(String content) {
            LogUtil.e(TAG,"copy, data="+content);
            if (!mReference.get().isAppPage()) {
                return;
            }
            // Text goes to the system clipboard under the order_info label. Nothing happens if the
            // fragment is detached.
            BaseActivity activity = (BaseActivity) mReference.get().getActivity();
            if (activity != null) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.order_info), content));
            }
        }


        @JavascriptInterface
        public void closeCurrentPage(String title, String url) {
            LogUtil.e(TAG,"closeCurrentPage()");
            if (!mReference.get().isAppPage()) {
                return;
            }
            // The host activity is cast to WebViewActivity. The reload broadcast carrying title
            // and url is sent before finish(), so it goes out before this page closes.
            WebViewActivity activity = (WebViewActivity) mReference.get().getActivity();
            if (activity != null) {
                mReference.get().sendBroadcast(title, url);
                activity.finish();
            }
        }

        /**
         * h5 交互
         * 打开第三方浏览器
         *
         * @param url URL
         */
        @JavascriptInterface
        public void openFileByBrowser(String url) {
            if (!mReference.get().isAppPage()) {
                return;
            }
            BaseActivity activity = (BaseActivity) mReference.get().getActivity();
            if (activity != null) {
                // The URL opens in an external app that handles BROWSABLE ACTION_VIEW, not in this
                // WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }

        }
    }

    /**
     * LocalBroadcastManager delivers only inside this app's process, to receivers registered for
     * this exact action string.
     */
    private void sendBroadcast(String title, String url) {
        if (getActivity() != null) {
            // 创建一个Intent对象，并设置广播的事件名字
            Intent intent = new Intent();
            intent.setAction("com.mivaro.merchant.WEBVIEW.RELOAD.ACTION");
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // 发送广播
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * takePhoto sets this to the FileProvider URI that camera apps write into. It becomes the
     * upload result when the chooser returns no data Intent or no URIs.
     */
    private Uri imageUri;
    /**
     * Request codes that let onActivityResult tell scanner results apart from file-chooser
     * results.
     */
    private static final int REQUEST_CODE_SCAN = 200;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Pending upload callbacks. The array form comes from onShowFileChooser and the single form
     * from the openFileChooser overloads.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;

    private void takePhotoOrChoose() {
        if (getActivity() == null) {
            return;
        }

        // If camera and storage are both already granted, the explanation dialog is skipped and
        // the chooser opens at once.
        boolean isGrantedCamera = XXPermissions.isGranted(getContext(), Permission.CAMERA);
        boolean isGrantedStorage = XXPermissions.isGranted(getContext(), Permission.Group.STORAGE);
        if (isGrantedCamera && isGrantedStorage) {
            takePhoto();
            return;
        }

        // The dialog cannot be cancelled, so the user must choose. Both buttons lead either to a
        // chooser or to a null result, which keeps the page's upload callback from staying
        // unanswered.
        new AlertDialog.Builder(getActivity())
                .setTitle("权限使用说明")
                .setMessage("为了让您正常使用拍照和上传图片功能，我们需要申请相机和存储权限。\n\n"
                        + "• 相机权限：用于拍照上传\n"
                        + "• 存储权限：用于保存和选择图片\n\n"
                        + "这些权限仅用于上述功能，不会用于其他用途。")
                .setPositiveButton("同意", (dialog, which) -> requestCameraAndStoragePermissions())
                .setNegativeButton("拒绝", (dialog, which) -> {
                    ToastUtil.showShort(requireActivity(), "您拒绝了权限，拍照和上传功能无法使用");
                    // 没有打开选择窗口也须回传null，否则网页无法再次弹出选择窗口
                    onActivityResult(FILE_CHOOSER_RESULT_CODE, Activity.RESULT_CANCELED, null);
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Camera and storage are requested together because the chooser offers both capturing a photo
     * and picking an existing image.
     */
    private void requestCameraAndStoragePermissions() {
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            ToastUtil.showShort(requireActivity(), "获取部分权限成功，但部分权限未正常授予");
                            return;
                        }
                        takePhoto();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // After a permanent denial only the settings page can grant access. Its
                        // callback opens the chooser if access is granted, or passes null to the
                        // page if it is not.
                        if (doNotAskAgain) {
                            ToastUtil.showShort(requireActivity(), "被永久拒绝授权，请手动授予相机和SD卡读写权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(requireActivity(), permissions, new OnPermissionPageCallback() {
                                @Override
                                public void onGranted() {
                                    takePhoto();
                                }

                                @Override
                                public void onDenied() {
                                    ToastUtil.showShort(requireActivity(), "请授予相机和SD卡读写权限，否则该功能无法正常使用");
                                    onActivityResult(FILE_CHOOSER_RESULT_CODE, Activity.RESULT_CANCELED, null);
                                }
                            });
                        } else {
                            ToastUtil.showShort(requireActivity(), "获取相机和SD卡读写权限失败");
                            onActivityResult(FILE_CHOOSER_RESULT_CODE, Activity.RESULT_CANCELED, null);
                        }
                    }
                });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // 设置相机拍照后照片保存路径
        File fileUri = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "merchant");
        // Photos go into a "merchant" folder under the public Pictures directory, created on first
        // use. The mkdirs result is not checked.
        if (!fileUri.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fileUri.mkdirs();
        }
        // The name is "IMG_" plus the current epoch milliseconds and ".jpg", so each call produces
        // a new file.
        File cameraFile = new File(fileUri + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared for the app, and the file must lie in a
        // path that provider exposes. Otherwise getUriForFile throws IllegalArgumentException.
        imageUri = FileProvider.getUriForFile(requireActivity(), "com.mivaro.merchant.fileprovider", cameraFile);
        // 相机拍照
        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = requireActivity().getPackageManager();
        // One explicit intent is built for each camera app, each with EXTRA_OUTPUT set to
        // imageUri. With two camera apps installed, the chooser lists two camera entries next to
        // the gallery targets.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        // 选择图片
        Intent iFilter = new Intent(Intent.ACTION_GET_CONTENT);
        iFilter.addCategory(Intent.CATEGORY_OPENABLE);
        iFilter.setType("image/*");

        // 创建选择器
        Intent iChooser = Intent.createChooser(iFilter, "请选择要上传的图片");
        iChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
        // The chooser is started from the fragment, so its result returns to this fragment's
        // onActivityResult with FILE_CHOOSER_RESULT_CODE.
        startActivityForResult(iChooser, FILE_CHOOSER_RESULT_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback there is nothing to deliver. This also covers a repeated
            // cancel call after a callback was already answered.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            if (Activity.RESULT_OK == resultCode) {

                Uri result = intent == null ? null : intent.getData();
                // If both callbacks are set, the multi-URI one takes precedence and the single one
                // is not called.
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    //intent为空 ，说明拍照，直接返回imageUri
                    if (result == null) {
                        mUploadMessage.onReceiveValue(imageUri);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(result);
                    }
                }

            } else {//取消选择时必须回传null，否则下次无法再次弹出选择窗口
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (null != mUploadCallbackAboveL) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            }

        } else if (requestCode == REQUEST_CODE_SCAN && Activity.RESULT_OK == resultCode) {
            // A scan result is pushed to the page only when a page is loaded and a result Intent
            // arrived.
            if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl()) || intent == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("scanData", intent.getStringExtra("scanResult"));
            // Example: scanResult a'b becomes {"scanData":"a'b"}, which is escaped to
            // {\"scanData\":\"a\'b\"} and passed as a single-quoted string to the page function
            // merchantAppScanCallDataJs.
            String javascriptMethod = "javascript:" + "merchantAppScanCallDataJs" + "('" + escapeJsString(JsonUtils.objectToJson(map)) + "')";
            // Posting runs the script on the WebView's thread after the current work finishes.
            // LocalRunnable drops it if the fragment or WebView is gone by then.
            mWebView.post(new LocalRunnable(this, javascriptMethod));
        }
    }


    /**
     * Makes a value safe to place between single quotes in a JavaScript string literal. Null gives
     * an empty string, and the capacity adds 16 chars of room for escapes.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 are line terminators for older JavaScript parsers, so leaving
                // them raw would break the literal.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Reached only from the RESULT_OK path of onActivityResult. The callback is cleared after
     * delivery so the next onShowFileChooser can store a new one.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        LogUtil.e("UnifyWebViewActivity", "onActivityResultAboveL");
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A null Intent means the camera wrote to imageUri.
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select pick fills results with every ClipData URI. A non-null data
                // string then replaces that with a single URI; three clip items plus a data string
                // yields only the data string's URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // When neither source gave URIs, the page receives the camera file URI.
        if (results == null) {
            results = new Uri[]{imageUri};
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // JavaScript is disabled and the bridge removed before destroy(). mWebView is then set to
        // null so a LocalRunnable posted earlier returns without running script.
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.removeJavascriptInterface("PlazaMerchant");
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Runs on the main thread, posted by scanStart. If camera permission is already granted, the
     * explanation dialog is skipped.
     */
    private void showCameraPermissionDialog() {
        if (getActivity() == null) {
            return;
        }

        boolean isGranted = XXPermissions.isGranted(getContext(), Permission.CAMERA);
        if (isGranted) {
            requestCodeQRCodePermissions();
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle("权限使用说明")
                .setMessage("为了让您正常使用扫码功能，我们需要申请相机权限。该权限仅用于扫描二维码，不会用于其他用途。您可以随时在系统设置中关闭此权限。")
                .setPositiveButton("同意", (dialog, which) -> requestCodeQRCodePermissions())
                .setNegativeButton("拒绝", (dialog, which) ->
                        ToastUtil.showShort(requireActivity(), "您拒绝了相机权限，扫码功能无法使用"))
                .setCancelable(false)
                .show();
    }

    private void requestCodeQRCodePermissions() {
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            ToastUtil.showShort(requireActivity(), "扫描二维码需要打开相机和闪光灯的权限");
                            return;
                        }
                        // The scanner opens with the page's title from mScanTitle, and its result
                        // is requested under REQUEST_CODE_SCAN.
                        ARouter.getInstance().build("/scanCode/scanActivity")
                                .withString("title", mScanTitle)
                                .navigation(getActivity(), REQUEST_CODE_SCAN);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtil.showShort(requireActivity(), "被永久拒绝授权，请手动授予相机权限");
                            // The settings page opens without a callback, so after granting the
                            // permission there the page must call scanStart again.
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        } else {
                            ToastUtil.showShort(requireActivity(), "获取相机权限失败");
                        }
                    }
                });
    }

    private void showStoragePermissionDialog() {
        if (getActivity() == null) {
            return;
        }

        // If write access is already granted, the dialog is skipped and the save goes ahead at
        // once.
        boolean isGranted = XXPermissions.isGranted(getContext(), Permission.WRITE_EXTERNAL_STORAGE);
        if (isGranted) {
            requestStoragePermission();
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle("权限使用说明")
                .setMessage("为了让您正常使用保存图片功能，我们需要申请存储权限。该权限仅用于将图片保存到您的设备相册，不会用于其他用途。")
                .setPositiveButton("同意", (dialog, which) -> requestStoragePermission())
                .setNegativeButton("拒绝", (dialog, which) ->
                        ToastUtil.showShort(requireActivity(), "您拒绝了存储权限，保存图片功能无法使用"))
                .setCancelable(false)
                .show();
    }

    /**
     * Image URL for the "Local" share channel. The bridge thread writes it, and the storage
     * permission callback reads it on the main thread.
     */
    private String iconUrl = "";

    private void requestStoragePermission() {
        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            ToastUtil.showShort(requireActivity(), "需要存储权限保存图片");
                            return;
                        }
                        // The view model does the save. Its outcome appears as the success or
                        // error toast through the UI state observed in setupObservers.
                        mViewModel.saveImageToGallery(iconUrl);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtil.showShort(requireActivity(), "被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        } else {
                            ToastUtil.showShort(requireActivity(), "获取存储权限失败");
                        }
                    }
                });
    }

    /**
     * 通过弱引用持有Fragment，在WebView上执行js方法
     */
    static class LocalRunnable implements Runnable {
        /**
         * The weak reference lets a posted script runnable avoid keeping the fragment alive. The
         * null checks in run cover a fragment that was collected or destroyed before the post
         * executed.
         */
        private final WeakReference<WebViewFragment> mWeakReference;
        private final String jsMethod;

        LocalRunnable(WebViewFragment fragment, String jsMethod) {
            mWeakReference = new WeakReference<>(fragment);
            this.jsMethod = jsMethod;
        }

        @Override
        public void run() {
            WebViewFragment fragment = mWeakReference.get();
            if (fragment == null || fragment.mWebView == null) {
                return;
            }
            LogUtil.d(TAG, "evaluateJavascript --->> jsMethod = " + jsMethod);
            fragment.mWebView.evaluateJavascript(jsMethod, null);
        }
    }
}
