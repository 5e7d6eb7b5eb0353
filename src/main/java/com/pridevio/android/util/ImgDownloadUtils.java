/*
 * Downloads an image over HTTP and writes it to the app's own pictures directory or the shared
 * one, blocking the calling thread until the download ends. Each download passes a StreamCallback
 * to OkHttpUtils. The callback copies the response stream into a file, stores the path in a
 * one-element array and counts down a latch. awaitPath waits on that latch and returns the stored
 * path, or null. The shared-directory variant also asks the media scanner to index the file. The
 * singleton keeps the Context it was first given.
 */
package com.pridevio.android.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pridevio.android.net.http.OkHttpUtils;
import com.pridevio.android.net.http.callback.StreamCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class ImgDownloadUtils {

    private static final String TAG = ImgDownloadUtils.class.getSimpleName();
    /**
     * Tag sent with every request made here.
     */
    private static final String TAG_DOWNLOAD = "download";

    private final Context mContext;
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile ImgDownloadUtils sInstance;

    private ImgDownloadUtils(Context pContext) {
        mContext = pContext;
    }

    /**
     * Only the first call's Context is stored; later arguments are ignored.
     */
    public static ImgDownloadUtils getInstance(Context pContext) {

        if (sInstance == null) {
            synchronized (ImgDownloadUtils.class) {
                if (sInstance == null) {
                    sInstance = new ImgDownloadUtils(pContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * 下载图片，保存在应用的PICTURE（存储小）目录下
     *
     * @param picUrl 图片URL
     */
    public String downloadImage(String picUrl) {
        // A null name makes the callback generate one.
        return downloadImage(picUrl, null);
    }

    /**
     * 下载图片，保存在应用的PICTURE（存储小）目录下；阻塞等待下载结束，需要在工作线程调用
     *
     * @param picUrl  图片URL
     * @param picName 图片名称
     * @return 保存路径，下载或保存失败时为 null
     */
    public String downloadImage(String picUrl,
                                final String picName) {

        // External storage must be mounted, or null is returned before any request.
        if (!SDCardUtils.isSDCardAvailable()) {
            LogUtils.e(TAG, "");
            return null;
        }

        // An empty URL, or one URLUtil does not treat as a network URL, returns null without a
        // request.
        if (!TextUtils.isEmpty(picUrl)) {
            if (URLUtil.isNetworkUrl(picUrl)) {
                // The anonymous callback can only write to effectively final locals, hence the
                // array. countDown happens-before await returns, so the waiting thread sees the
                // stored path.
                final String[] filePath = new String[1];
                final CountDownLatch done = new CountDownLatch(1);
                OkHttpUtils.getInstance().get(picUrl, TAG_DOWNLOAD, new StreamCallback(false) {
                    @Override
                    public void onResponse(Object tag, InputStream result) {
                        try {
                            String finalName = picName;
                            // An empty name falls back to a generated IMG_<millis>.jpg.
                            if (TextUtils.isEmpty(finalName)) {
                                finalName = FileUtils.createFileName(FileUtils.FILE_TYPE_IMG);
                            }
                            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                    + File.separator + finalName);

                            // FileOutputStream truncates on open, so an existing file with the
                            // same name is overwritten.
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // Both streams are closed, which flushes the output, before the path
                            // is recorded.
                            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(result);
                                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {

                                // Copies in 1024-byte chunks until read returns -1. For example, a
                                // 2500-byte body is written as 1024, 1024 and 452 bytes.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int len = bufferedInputStream.read(buffer);
                                    if (len != -1) {
                                        bufferedOutputStream.write(buffer, 0, len);
                                    } else {
                                        break;
                                    }
                                }
                            }

                            // The path is set only after a full copy; an IOException leaves it
                            // null.
                            filePath[0] = file.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Counting down in finally releases the waiter on every outcome of
                            // onResponse, including unchecked exceptions.
                            done.countDown();
                        }
                    }

                    @Override
                    public void onFailure(Object tag, Exception e) {
                        // A failed request releases the waiter without a path, so the caller gets
                        // null.
                        done.countDown();
                    }

                });
                // Blocks here until one of the callbacks counts down.
                return awaitPath(done, filePath);
            }
        }

        return null;
    }

    /**
     * The directory downloadImage writes to; may be null if external storage is not ready.
     */
    public File getDestinationInExternalFilesDir() {
        return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 下载图片，保存在系统PICTURE目录下；阻塞等待下载结束，需要在工作线程调用
     *
     * @param picUrl  图片URL
     * @param picName 图片名称
     * @return 保存路径，下载或保存失败时为 null
     */
    public String downloadImagePublicDir(String picUrl,
                                         final String picName) {
        // picName is not defaulted here, so callers must supply it. Any non-empty URL is passed on
        // without a scheme check.
        if (!TextUtils.isEmpty(picUrl)) {
            final String[] filePath = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            OkHttpUtils.getInstance().get(picUrl, TAG_DOWNLOAD, new StreamCallback(false) {
                @Override
                public void onResponse(Object tag, InputStream result) {
                    try {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                + File.separator + picName);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(result);
                             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {

                            byte[] buffer = new byte[1024];
                            while (true) {
                                int len = bufferedInputStream.read(buffer);
                                if (len != -1) {
                                    bufferedOutputStream.write(buffer, 0, len);
                                } else {
                                    break;
                                }
                            }
                        }

                        // Runs after the streams are closed, so the scanner sees the complete
                        // file.
                        updateAlbum(file);

                        filePath[0] = file.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        done.countDown();
                    }
                }

                @Override
                public void onFailure(Object tag, Exception e) {
                    done.countDown();
                }

            });
            return awaitPath(done, filePath);
        }
        return null;
    }

    /**
     * If interrupted, restores the interrupt flag and returns whatever path is set so far, which
     * may be null while the download is still running.
     */
    private static String awaitPath(CountDownLatch done, String[] filePath) {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return filePath[0];
    }

    private void updateAlbum(File filePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null MIME-type array lets the scanner infer the type from the extension. The
            // completion callback then broadcasts the scanned URI, which may be null if the scan
            // failed.
            MediaScannerConnection.scanFile(this.mContext, new String[]{filePath.getAbsolutePath()},
                    null, (s, uri) -> {
                        Intent pIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        pIntent.setData(uri);
                        this.mContext.sendBroadcast(pIntent);

                    });
        } else {
            // ACTION_MEDIA_MOUNTED is a protected broadcast since API 19; the file is scanned instead.
            this.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(filePath.getAbsoluteFile())));
        }
    }
}
