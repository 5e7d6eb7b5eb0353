/*
 * Receives transfer progress as current and total bytes with a done flag, or a failure.
 */
package com.pridevio.network.callback;

/**
 * 上传、下载进度回调
 */
public interface ProgressCallback {
    void onProgress(long currentBytes, long totalBytes, boolean done);
    void onError(Exception e);
}
