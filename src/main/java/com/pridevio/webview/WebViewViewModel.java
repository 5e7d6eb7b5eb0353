/*
 * Carries out the native actions a web page asks for: logging, copying HTTP cookies into the
 * WebView, sharing to WeChat, and saving a downloaded image to the public Pictures folder. Sharing
 * loads the image in the background, lets a caller-supplied function build the WeChat message,
 * adds a thumbnail and sends it. Saving downloads on the network executor and writes the file.
 * Background work reports only through mUiState with postValue: saving posts success with the file
 * path or an error, while sharing posts only errors.
 */
package com.pridevio.webview;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pridevio.android.viewmodel.BaseUiState;
import com.pridevio.app.config.AppConfigs;
import com.pridevio.app.viewmodel.BaseViewModel;
import com.pridevio.log.LogUtil;
import com.pridevio.network.http.BitmapUtils;
import com.pridevio.network.http.OkHttpUtils;
import com.pridevio.network.http.request.StringRequest;
import com.pridevio.utils.AppExecutors;
import com.pridevio.utils.FileUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.Response;

/**
 * 网页 JS 调用的功能：日志、Cookie 同步、微信分享、保存图片到相册
 */
public class WebViewViewModel extends BaseViewModel {
    private static final String TAG = "WebViewViewModel";
    /**
     * Side length in pixels; every image is scaled to a 150 by 150 square, whatever its aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Written from background threads with postValue. Observers get values on the main thread, and
     * posts made in quick succession may reach them only as the last value.
     */
    private final MutableLiveData<BaseUiState<String>> mUiState = new MutableLiveData<>();

    public WebViewViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<BaseUiState<String>> getUiState() {
        return mUiState;
    }

    public void printLog(String text) {
        // Goes through LogUtil, so nothing appears unless its isDebug flag is true.
        LogUtil.i(TAG, text);
    }

    /**
     * Copies the HTTP client's cookies (the login session) into the WebView's cookie store.
     */
    public void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : OkHttpUtils.getInstance().getAllCookies()) {
            String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
            cookieManager.setCookie(url, cookie.toString());
        }
        // Writes the cookie store to persistent storage now instead of at some later point.
        cookieManager.flush();
    }

    /**
     * 分享微信小程序
     */
    public void shareMiniProgram(String title, String content, String imgUrl, String path) {
        // Mini program shares always go to the chat session scene; callers can't choose another.
        shareWithImage(imgUrl, SendMessageToWX.Req.WXSceneSession, bitmap -> {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            // The page older WeChat versions open instead of the mini program.
            miniProgram.webpageUrl = AppConfigs.getHttpUrl("/merchantIndex/index.htm");
            // Points WeChat at the released mini program.
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgram.userName = AppConfigs.mini_ID;
            miniProgram.path = path;
            WXMediaMessage message = new WXMediaMessage(miniProgram);
            message.title = title;
            message.description = content;
            return message;
        });
    }

    /**
     * 分享图片到微信：scene 0 为会话，1 为朋友圈
     */
    public void sendImage(String imgUrl, int scene) {
        // The message carries the full bitmap; shareWithImage adds the thumbnail afterwards.
        shareWithImage(imgUrl, scene, bitmap -> new WXMediaMessage(new WXImageObject(bitmap)));
    }

    /**
     * Downloads the image off the main thread, then sends the message built on it, with the
     * image's thumbnail, to WeChat.
     */
    private void shareWithImage(String imgUrl, int scene, Function<Bitmap, WXMediaMessage> messageFor) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            Bitmap bitmap = BitmapUtils.loadBitmap(imgUrl);
            if (bitmap == null) {
                // A failed load only posts an error; nothing is sent to WeChat.
                postError("图片加载失败");
                return;
            }
            // The builder runs on the background thread, so it must not touch views.
            WXMediaMessage message = messageFor.apply(bitmap);
            // The thumbnail is set after the message is built, so both share types get one.
            message.thumbData = thumbnail(bitmap);
            sendToWeChat(message, scene);
        });
    }

    /**
     * 下载图片到公共 Pictures 目录并通知媒体库
     */
    public void saveImageToGallery(String imgUrl) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Only the name is created here; the file itself is written only after the response
            // arrives.
            File dest = new File(dir, FileUtils.createFileName(FileUtils.FILE_TYPE_IMG));
            try (Response response = OkHttpUtils.getInstance().execute(new StringRequest(), imgUrl, TAG)) {
                dir.mkdirs();
                try (OutputStream os = new FileOutputStream(dest)) {
                    // The whole body is read into memory before writing. A null body throws from
                    // requireNonNull and is handled by the catch below like any other failure.
                    os.write(Objects.requireNonNull(response.body()).bytes());
                }
                // Scanning makes the new file visible to gallery apps; with no callback,
                // completion isn't waited for.
                MediaScannerConnection.scanFile(getApplication(), new String[]{dest.getAbsolutePath()}, null, null);
                mUiState.postValue(new BaseUiState.Builder<String>().showSuccess(dest.getAbsolutePath()).build());
            } catch (Exception e) {
                LogUtil.e(TAG, "saveImageToGallery: " + e);
                // Any exception, whether from the network, the file system or a missing body, is
                // logged and posted as an error carrying the exception's message.
                postError("保存失败：" + e.getMessage());
            }
        });
    }

    private void postError(String error) {
        mUiState.postValue(new BaseUiState.Builder<String>().showError(error).build());
    }

    private static byte[] thumbnail(Bitmap bitmap) {
        // Scales with filtering to THUMB_SIZE on both sides and converts the result with
        // bmpToByteArray.
        return BitmapUtils.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
    }

    private void sendToWeChat(WXMediaMessage message, int scene) {
        // A new API object is created and registered for each send; the logged result is the
        // boolean that sendReq returns.
        IWXAPI api = WXAPIFactory.createWXAPI(getApplication(), AppConfigs.APP_ID, true);
        api.registerApp(AppConfigs.APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction ID.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        LogUtil.i(TAG, "sendReq scene=" + scene + " result=" + api.sendReq(req));
    }
}
