/*
 * Downloads an image from a URL into either the app's private Pictures directory or the shared
 * public one, and blocks the caller until the save ends. Each download enqueues a GET on the
 * shared OkHttpUtils client. The stream callback copies the body to a file and publishes the path
 * through a one-element array. A CountDownLatch, awaited in awaitPath, hands that path back to the
 * caller. The public variant also asks the media scanner to index the file. One instance is kept
 * per process, holding the Context it was first created with.
 */
package com.pridevio.network.http;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pridevio.network.http.callback.StreamCallback;
import com.pridevio.utils.FileUtils;
import com.pridevio.utils.SDCardUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Description:图片下载
 *
 */
public class ImgDownloadUtils {
    private static final String TAG = "ImgDownloadUtils";

    /**
     * Written under the class lock and read without it; volatile makes a fully built instance
     * visible to threads that skip the lock.
     */
    private static volatile ImgDownloadUtils sInstance;

    private final Context mContext;
    /**
     * All downloads share this tag, so cancelByTag with it cancels every queued and running
     * download.
     */
    private static final String TAG_DOWNLOAD = "download";

    private ImgDownloadUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is stored; later calls get the same instance whatever context
     * they pass.
     */
    public static ImgDownloadUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImgDownloadUtils.class) {
                if (sInstance == null) {
                    sInstance = new ImgDownloadUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 下载网络图片
     */
    public String downloadImage(String downloadUrl) {
        return downloadImage(downloadUrl, null);
    }

    /**
     * 下载网络图片：阻塞等待下载结束，需要在工作线程调用
     *
     * @return 保存路径，下载或保存失败时为 null
     */
    public String downloadImage(String downloadUrl, String picName) {
        if (!SDCardUtils.isSDCardAvailable()) {
            return null;
        }
        // Empty URLs and URLs that are not http or https return null without sending a request, as
        // does an unavailable SD card above.
        if (!TextUtils.isEmpty(downloadUrl) && URLUtil.isNetworkUrl(downloadUrl)) {
            // Set on the network callback thread after this download finishes writing.
            final String[] filePath = new String[1];
            // Released by whichever callback runs, in onResponse's finally or in onFailure, so
            // awaitPath returns however the download ends.
            final CountDownLatch done = new CountDownLatch(1);

            OkHttpUtils.getInstance().get(downloadUrl, TAG_DOWNLOAD, new StreamCallback(false) {
                @Override
                public void onResponse(Object tag, InputStream is) {
                    try {
                        // A missing picName gets a generated IMG-prefixed name; a given name is
                        // used as is, and an existing file of that name is overwritten because
                        // FileOutputStream truncates it.
                        String destName = TextUtils.isEmpty(picName) ? FileUtils.createFileName("IMG") : picName;

                        File dest = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + destName);
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }

                        try (BufferedInputStream bis = new BufferedInputStream(is);
                             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest))) {
                            int b = 0;

                            // Copies in 1024-byte chunks and writes only the count read, e.g. a
                            // 2500-byte image goes out as 1024, 1024 and 452 bytes.
                            byte buff[] = new byte[1024];
                            while ((b = bis.read(buff)) != -1) {
                                bos.write(buff, 0, b);
                            }
                        }

                        // 保存路径
                        filePath[0] = dest.getAbsolutePath();
                    } catch (IOException e) {
                        // On an I/O error filePath stays null, so the caller receives null once
                        // finally releases the latch.
                        e.printStackTrace();
                    } finally {
                        done.countDown();
                    }
                }

                @Override
                public void onFailure(Object tag, Exception e) {
                    // A failed request leaves filePath null and only wakes the waiting caller.
                    done.countDown();
                }
            });
            return awaitPath(done, filePath);
        }
        return null;
    }

    /**
     * 等待下载结束，返回保存路径
     */
    private static String awaitPath(CountDownLatch done, String[] filePath) {
        try {
            // If interrupted, the interrupt flag is restored and whatever path is set so far,
            // possibly null, is returned.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return filePath[0];
    }

    /**
     * 获取应用私有Picture目录
     *
     * @return 下载目录
     */
    public File getDestinationInExternalFilesDir() {
        // Same directory downloadImage writes into; getExternalFilesDir can return null when
        // shared storage is unavailable.
        return mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 下载网络图片--公有目录：阻塞等待下载结束，需要在工作线程调用
     *
     * @param destImgName 图片名称 如：Image.png
     * @return 保存路径，下载或保存失败时为 null
     */
    public String downloadImagePublicDir(String downloadUrl, final String destImgName) {
        //TODO.登录并检查SD卡读写权限，允许后执行下列代码；
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Only URL emptiness is checked here; destImgName is joined directly under the public
            // Pictures directory, replacing any file of that name.
            final String[] filePath = new String[1];
            final CountDownLatch done = new CountDownLatch(1);

            OkHttpUtils.getInstance().get(downloadUrl, TAG_DOWNLOAD, new StreamCallback(false) {
                @Override
                public void onResponse(Object tag, InputStream is) {
                    try {
                        File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + destImgName);

                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // 数据流转存
                        try (BufferedInputStream bis = new BufferedInputStream(is);
                             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest))) {
                            int b = 0;

                            byte buff[] = new byte[1024];
                            while ((b = bis.read(buff)) != -1) {
                                bos.write(buff, 0, b);
                            }
                        }
                        // Both streams are closed before the album refresh, so the scanner sees
                        // the complete file.
                        // 刷新相册
                        updateAlbum(dest);

                        // Recorded after the copy completes and the scan is requested; the scan
                        // finishes asynchronously, possibly after this method has returned.
                        filePath[0] = dest.getAbsolutePath();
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
     * 刷新相册
     *
     * @param data 文件obj
     */
    private void updateAlbum(File data) {
        //TODO,决定下载文件是否对应用内其他用户/应用可见？

        String fileName = data.getAbsolutePath();

        // scanFile calls back with the scanned file's content URI, which is then broadcast as a
        // scan intent.
        MediaScannerConnection.scanFile(mContext, new String[]{fileName}, null, (path, uri) -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            // 广播扫描该文件的Uri
            mContext.sendBroadcast(mediaScanIntent);
        });
    }

}
