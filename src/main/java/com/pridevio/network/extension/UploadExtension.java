/*
 * Static upload entry points typed to yield LiveData of a NetworkResult of the caller's
 * responseClass; one takes a single file and its name, the other a list of files plus a list of
 * keys.
 */
package com.pridevio.network.extension;

import androidx.lifecycle.LiveData;

import com.pridevio.network.model.NetworkResult;

import java.io.File;
import java.util.List;

public class UploadExtension {

    public static <T> LiveData<NetworkResult<T>> uploadFileWithProgress(
            String url,
            File file,
            String fileName,
            Class<T> responseClass
        ) {
        return null;
    }

    public static <T> LiveData<NetworkResult<T>> uploadMultipleFilesWithProgress(
            String url,
            List<File> files,
            List<String> keys,
            Class<T> responseClass) {
        return null;
    }
}
