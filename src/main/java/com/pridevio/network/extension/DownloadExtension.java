/*
 * Static download entry point taking a URL, save path, file name and progress listener, typed to
 * yield LiveData of a File result.
 */
package com.pridevio.network.extension;

import androidx.lifecycle.LiveData;

import com.pridevio.network.callback.ProgressCallback;
import com.pridevio.network.model.NetworkResult;

import java.io.File;

public class DownloadExtension {

    public static LiveData<NetworkResult<File>> downloadFileWithProgress(
            String url, String savePath, String fileName, ProgressCallback callback) {
        return null;
    }
}
