/*
 * Bitmap helpers built around the shared HTTP client. loadBitmap runs a blocking request on the
 * network executor and decodes its body. The remaining helpers are static and stateless: they turn
 * streams or bitmaps into byte arrays and report a bitmap's memory size.
 */
package com.pridevio.network.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridevio.network.http.request.StringRequest;
import com.pridevio.utils.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Response;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 同步加载图片，阻塞等待结果
     */
    public static Bitmap loadBitmap(String url) {
        // The request runs on the network-I/O executor while the caller blocks in future.get; a
        // non-200 reply makes execute throw, which arrives here as ExecutionException and yields
        // null.
        Future<Bitmap> future = AppExecutors.getInstance().networkIO()
                .submit(() -> {
                    try (Response response = OkHttpUtils.getInstance()
                            .execute(new StringRequest(), url, TAG)) {
                        // Decoding finishes before try-with-resources closes the response that
                        // owns the stream; BitmapFactory returns null for data it cannot decode.
                        return response != null ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    }
                });
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将输入流转换为字节数组
     */
    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Copies one byte per read until -1; the stream is not closed here, and any exception
            // yields null.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Bitmap转换为字节数组。
     * @param bmp 要转换的Bitmap对象。
     * @param needRecycle 是否需要回收Bitmap资源。
     * @return 转换后的字节数组。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression must finish before recycle, since a recycled bitmap can no longer be read;
        // with needRecycle true the caller must not use bmp afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 获得bitmap数据所占的内存大小。
     * @param bitmap 要计算大小的位图。
     * @return 位图的大小（字节）。
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Counts the whole backing allocation, e.g. 100x100 ARGB_8888 gives 40000 bytes.
        return bitmap.getAllocationByteCount();
    }
}
