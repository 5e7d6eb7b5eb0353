/*
 * Collects the settings for one network request through chained setters, each of which writes into
 * a shared RequestConfig and returns the same builder. build() and buildSync() pass that config to
 * the NetworkRepository singleton, which returns either a LiveData result or the result itself.
 * Setters only assign fields, so a later call overrides an earlier one. Methods that replace a
 * whole map or file list discard entries that were added before them.
 */
package com.pridevio.network.request;

import androidx.lifecycle.LiveData;

import com.pridevio.network.callback.ProgressCallback;
import com.pridevio.network.enums.RequestMethod;
import com.pridevio.network.model.NetworkResult;
import com.pridevio.network.repository.NetworkRepository;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求Builder，提供链式API构建请求
 */
public class RequestBuilder<T> {
    
    /**
     * Every setter writes straight into this object. The same instance is passed to the
     * repository, so the builder and the repository share one config.
     */
    public final RequestConfig<T> config;
    
    /**
     * The Class constructor argument is the default way to describe the response. It stays in
     * effect unless responseTypeToken is called later, which sets it back to null.
     */
    public RequestBuilder(Class<T> responseType) {
        this.config = new RequestConfig<>();
        this.config.responseType = responseType;
    }
    
    /**
     * 设置URL
     */
    public RequestBuilder<T> url(String url) {
        config.url = url;
        return this;
    }
    
    /**
     * 设置请求方法
     */
    public RequestBuilder<T> method(RequestMethod method) {
        config.method = method;
        return this;
    }
    
    /**
     * 设置请求体
     */
    public RequestBuilder<T> requestBody(Object body) {
        config.requestBody = body;
        return this;
    }
    
    /**
     * 设置请求头
     */
    public RequestBuilder<T> headers(Map<String, String> headers) {
        // Replaces the whole header map. Headers added earlier with addHeader are lost, so call
        // this before addHeader.
        config.headers = headers;
        return this;
    }
    
    /**
     * 添加请求头
     */
    public RequestBuilder<T> addHeader(String key, String value) {
        // The map is created on the first added header. Setting the same key twice keeps only the
        // last value.
        if (config.headers == null) {
            config.headers = new HashMap<>();
        }
        config.headers.put(key, value);
        return this;
    }
    
    /**
     * 设置唯一标识
     */
    public RequestBuilder<T> callId(String callId) {
        config.callId = callId;
        return this;
    }
    
    /**
     * 设置Content-Type
     */
    public RequestBuilder<T> contentType(String contentType) {
        config.contentType = contentType;
        return this;
    }
    
    /**
     * 设置Type类型的泛型（用于复杂类型）
     */
    public RequestBuilder<T> responseTypeToken(java.lang.reflect.Type responseTypeToken) {
        config.responseTypeToken = responseTypeToken;
        // After this call the token is the only response type left set. Calling it again replaces
        // the token.
        config.responseType = null; // 清除responseType，使用responseTypeToken
        return this;
    }
    
    /**
     * 设置上传文件（单文件）
     */
    public RequestBuilder<T> uploadFile(File file, String fileName) {
        config.uploadFile = file;
        // Both file-name setters write the same fileName field as fileName(). Whichever of them is
        // called last wins.
        config.fileName = fileName;
        config.isUpload = true;
        return this;
    }
    
    /**
     * 设置上传文件（多文件）
     */
    public RequestBuilder<T> uploadFiles(List<File> files, List<String> fileNames) {
        config.uploadFiles = files;
        config.fileNames = fileNames;
        config.isUpload = true;
        return this;
    }
    
    /**
     * 设置上传的表单字段
     */
    public RequestBuilder<T> uploadParam(String key, String value) {
        if (config.uploadParams == null) {
            config.uploadParams = new HashMap<>();
        }
        config.uploadParams.put(key, value);
        return this;
    }
    
    /**
     * 设置上传的表单字段（Map）
     */
    public RequestBuilder<T> uploadParams(Map<String, String> params) {
        // Replaces the map, which drops any fields added earlier through uploadParam. Calling
        // uploadParam afterwards puts its entries into the map passed here.
        config.uploadParams = params;
        return this;
    }
    
    /**
     * 设置下载路径
     */
    public RequestBuilder<T> downloadPath(String path) {
        config.downloadPath = path;
        // Only this setter marks the request as a download. isUpload and isDownload are
        // independent flags, so both can end up true.
        config.isDownload = true;
        return this;
    }
    
    /**
     * 设置保存文件名
     */
    public RequestBuilder<T> fileName(String fileName) {
        config.fileName = fileName;
        return this;
    }
    
    /**
     * 设置进度回调
     */
    public RequestBuilder<T> progressCallback(ProgressCallback callback) {
        config.progressCallback = callback;
        return this;
    }
    
    /**
     * 构建并执行请求
     * 
     * @return LiveData<NetworkResult<T>>
     */
    public LiveData<NetworkResult<T>> build() {
        // Passes this builder's config object as is. The repository decides whether it is an
        // upload, a download or a plain request.
        return NetworkRepository.getInstance().request(config);
    }
    
    /**
     * 同步执行请求
     * 
     * @return NetworkResult<T>
     */
    public NetworkResult<T> buildSync() {
        // Uses the same config as build(), but returns the NetworkResult directly instead of
        // wrapping it in LiveData.
        return NetworkRepository.getInstance().requestSync(config);
    }
}
