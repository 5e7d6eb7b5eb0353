/*
 * Extends the base repository with upload and download routing, chosen by flags on the
 * RequestConfig. The static factories create RequestBuilder objects, and the upload and download
 * factories set isUpload or isDownload on the builder's config. The overridden request() checks
 * those flags and otherwise falls back to the base path. Uploads build a multipart call for one
 * file, or for a list of files, together with text parameters. They then enqueue it through the
 * same activeCalls map and LiveData result flow the base uses.
 */
package com.pridevio.network.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.pridevio.network.core.ApiService;
import com.pridevio.network.model.ErrorCode;
import com.pridevio.network.model.NetworkResult;
import com.pridevio.network.request.RequestBuilder;
import com.pridevio.network.request.RequestConfig;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 高级网络请求库
 *   继承BaseNetworkRepository类，并支持文件的上传；
 *
 * 使用方法：
 *  （1）HTTP上行请求
 *     GroupSubs groupSubs = null;
 *     LiveData<NetworkResult<JsonObject>> liveData = NetworkRepository.requestBuilder(JsonObject.class)
 *         .url("https://api.example.com/users/1")
 *         .method(RequestConfig.Method.GET)
 *         .headers(header)
 *         .callId("get_user_1")
 *         .build();
 *     liveData.observe(this, result -> {
 *         switch (result.getStatus()) {
 *             case SUCCESS:
 *                 // 处理成功数据
 *                 groupSubs = GsonUtils.jsonToObject(result.getData().toString(), new TypeToken<GroupSubs>(){});
 *                 LogUtil.i(TAG, groupSubs.toString());
 *                 break;
 *             case ERROR:
 *                 // 处理错误信息
 *                 LogUtil.e(TAG, result.getMessage());
 *                 break;
 *             case LOADING:
 *                 // 显示加载中状态
 *                 LogUtil.i(TAG, "请求中，请稍候");
 *                 break;
 *         }
 *     });
 *
 *  （2）文件上行请求
 *     LiveData<NetworkResult<JsonObject>> liveData = NetworkRepository.uploadBuilder(JsonObject.class)
 *         .url("https://www.api.example.com/upload")
 *         .addFile(file, "file")
 *         .addParams(params)
 *         .callId("upload_file")
 *         .build();
 *     LogUtil.i(TAG, "点击上传按钮");
 *     liveData.observe(this, result -> {
 *         switch (result.getStatus()) {
 *             case SUCCESS:
 *                 // 处理成功数据
 *                 LogUtil.i(TAG, result.getData().toString());
 *                 break;
 *             case ERROR:
 *                 // 处理错误信息
 *                 LogUtil.i(TAG, result.getMessage());
 *                 break;
 *             case LOADING:
 *                 // 显示加载中状态
 *                 LogUtil.i(TAG, "请求中，请稍候");
 *                 break;
 *         }
 *     });
 *
 * 注意：
 *   1、请求结果需在生命周期LifecycleOwner中接收（引用请求）；
 *   2、执行请求后请尽快释放请求，否则内存会异常增长，造成内存泄漏！！！
 */
public class NetworkRepository extends BaseNetworkRepository {

    /**
     * Hides the base class's instance field. This singleton is a separate object from
     * BaseNetworkRepository.getInstance(), with its own activeCalls, so a callId can only be
     * canceled through the repository that started it.
     */
    private static volatile NetworkRepository instance;

    private NetworkRepository() {
        // prevent direct instantiation
        super();
    }

    /**
     * 获取网络请求实例
     * @return 实例对象
     */
    public static NetworkRepository getInstance() {
        // Same double-checked locking as the base, but locked on this class.
        if (instance == null) {
            synchronized (NetworkRepository.class) {
                if (instance == null) {
                    instance = new NetworkRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取网络请求构造器
     * @return 实例对象
     */
    public static <T> RequestBuilder<T> requestBuilder(Class<T> responseType) {
        // Sets no routing flag here, so request() handles the config through the base path unless
        // a flag is set later.
        return new RequestBuilder<>(responseType);
    }

    /**
     * 获取网络文件上传构造器
     * @return 实例对象
     */
    public static <T> RequestBuilder<T> uploadBuilder(Class<T> responseType) {
        RequestBuilder<T> builder = new RequestBuilder<>(responseType);
        // Setting isUpload on the builder's config makes request() route through
        // handleUploadRequest; files and params still have to be added on the builder.
        builder.config.isUpload = true;
        return builder;
    }

    /**
     * 获取网络文件下载构造器
     * @return 实例对象
     */
    public static RequestBuilder<File> downloadBuilder() {
        RequestBuilder<File> builder = new RequestBuilder<>(File.class);
        // The response type is fixed to File, and isDownload routes request() to
        // handleDownloadRequest.
        builder.config.isDownload = true;
        return builder;
    }

    @Override
    public <T> LiveData<NetworkResult<T>> request(RequestConfig<T> config) {
        // Upload is checked before download, so a config with both flags set is treated as an
        // upload.
        if (config.isUpload) {
            return handleUploadRequest(config);
        } else if (config.isDownload) {
            return handleDownloadRequest(config);
        }
        return super.request(config);
    }

    /**
     * 处理文件上传请求
     * @param config 请求配置信息
     * @return LiveData<NetworkResult<T>>
     * @param <T> 返回类型
     */
    private <T> LiveData<NetworkResult<T>> handleUploadRequest(RequestConfig<T> config) {
        MutableLiveData<NetworkResult<T>> resultLiveData = new MutableLiveData<>();
        // LOADING is posted before the configuration is checked. Because postValue keeps only the
        // latest pending value, an invalid config may show LOADING and then ERROR, or only ERROR.
        resultLiveData.postValue(NetworkResult.loading());

        try {
            ApiService apiService = networkManager.getApiService();

            // A single file needs both uploadFile and fileName. When those are set, the list
            // fields are ignored even if they are also filled.
            if (config.uploadFile != null && config.fileName != null) {
                executeUploadCall(createSingleFileUploadCall(config, apiService), config, resultLiveData);
            } else if (config.uploadFiles != null && config.fileNames != null) {
                executeUploadCall(createMultipleFileUploadCall(config, apiService), config, resultLiveData);
            } else {
                // When neither pair is complete, no call is made, and ERROR is posted with code -1
                // and no exception.
                resultLiveData.postValue(NetworkResult.error("Invalid upload configuration", ErrorCode.NETWORK_ERROR));
            }
        } catch (Exception e) {
            // Exceptions from getApiService or from building the parts land here as NETWORK_ERROR,
            // with the exception attached.
            resultLiveData.postValue(NetworkResult.error("Upload setup error: " + e.getMessage(), ErrorCode.NETWORK_ERROR, e));
        }

        return resultLiveData;
    }

    /**
     * 创建单文件上行调用详情
     * @param config 请求配置信息
     * @param apiService ApiService
     * @return retrofit2.Call
     * @param <T> 返回的数据类型
     */
    private <T> Call<ResponseBody> createSingleFileUploadCall(RequestConfig<T> config, ApiService apiService) {
        RequestBody requestBody = RequestBody.create(
            config.uploadFile,
            MediaType.parse("multipart/form-data")
        );

        // The form field name is always "file", and config.fileName is sent as the file name of
        // that part.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
            "file",
            config.fileName,
            requestBody
        );

        // Each extra parameter becomes its own text/plain part, keyed by its map key; a null
        // uploadParams sends only the file.
        Map<String, RequestBody> params = new HashMap<>();
        if (config.uploadParams != null) {
            for (Map.Entry<String, String> entry : config.uploadParams.entrySet()) {
                params.put(entry.getKey(), RequestBody.create(
                    entry.getValue(),
                    MediaType.parse("text/plain")
                ));
            }
        }

        return apiService.uploadFile(config.url, filePart, params);
    }

    /**
     * 创建多文件上传调用详情
     * @param config 请求配置信息
     * @param apiService ApiService
     * @return retrofit2.Call
     * @param <T> 返回的数据类型
     */
    private <T> Call<ResponseBody> createMultipleFileUploadCall(RequestConfig<T> config, ApiService apiService) {
        List<MultipartBody.Part> fileParts = new ArrayList<>();

        // The loop stops at the shorter list. With three files and two names, only the first two
        // files are sent; extra names are ignored.
        for (int i = 0; i < config.uploadFiles.size() && i < config.fileNames.size(); i++) {
            byte[] fileData = config.uploadFiles.get(i);
            String fileName = config.fileNames.get(i);

            RequestBody requestBody = RequestBody.create(
                fileData,
                MediaType.parse("multipart/form-data")
            );

            // Field names are indexed as file0, file1 and so on, so the server sees one field per
            // file rather than a repeated "file" field.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file" + i,
                fileName,
                requestBody
            );

            fileParts.add(filePart);
        }

        // Builds the same text/plain parameter parts as the single-file path.
        Map<String, RequestBody> params = new HashMap<>();
        if (config.uploadParams != null) {
            for (Map.Entry<String, String> entry : config.uploadParams.entrySet()) {
                params.put(entry.getKey(), RequestBody.create(
                    entry.getValue(),
                    MediaType.parse("text/plain")
                ));
            }
        }

        return apiService.uploadMultipleFiles(config.url, fileParts, params);
    }

    /**
     * 执行文件上行调用详情
     * @param call retrofit2.Call
     * @param config 请求配置信息
     * @param resultLiveData 响应结果
     * @param <T> 返回类型
     */
    private <T> void executeUploadCall(
        Call<ResponseBody> call,
        RequestConfig<T> config,
        MutableLiveData<NetworkResult<T>> resultLiveData
    ) {
        // 保存调用引用用于可能的取消操作
        if (config.callId != null) {
            // Stored under callId so that cancelRequest or cancelAllRequests can stop the upload;
            // the callbacks below remove the entry again.
            activeCalls.put(config.callId, call);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(
                Call<ResponseBody> call,
                Response<ResponseBody> response
            ) {
                // 移除活动调用
                if (config.callId != null) {
                    activeCalls.remove(config.callId);
                }

                // Mirrors the base handleResponse, except that failed statuses report "Upload
                // failed: " with the server code, so a 413 gives ERROR with code 413.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // 解析响应数据
                        String responseBody = response.body().string();
                        Gson gson = networkManager.getGson();
                        T data;
                        if (config.responseType != null) {
                            data = gson.fromJson(responseBody, config.responseType);
                        } else {
                            data = gson.fromJson(responseBody, config.responseTypeToken);
                        }
                        resultLiveData.postValue(NetworkResult.success(data));
                    } else {
                        resultLiveData.postValue(NetworkResult.error(
                            "Upload failed: " + response.message(),
                            response.code()
                        ));
                    }
                } catch (Exception e) {
                    // 解析异常
                    resultLiveData.postValue(NetworkResult.error(
                        "Parse error: " + e.getMessage(),
                        ErrorCode.PARSE_ERROR,
                        e
                    ));
                } finally {
                    // Closed on every path after reading; non-2xx replies have no body(), so they
                    // skip this.
                    if (response.body() != null) {
                        try {
                            response.body().close();
                        } catch (Exception e) {
                            // 忽略关闭异常
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 移除活动调用
                if (config.callId != null) {
                    activeCalls.remove(config.callId);
                }

                // Timeouts map to -2, and every other failure, including a canceled call, maps to
                // -1.
                int errorCode = t instanceof SocketTimeoutException ?
                    ErrorCode.TIMEOUT_ERROR :
                    ErrorCode.NETWORK_ERROR;

                resultLiveData.postValue(NetworkResult.error(
                    "Upload error: " + t.getMessage(),
                    errorCode,
                    (Exception) t
                ));
            }
        });
    }

    /**
     * 处理文件下载请求（仅返回加载中状态）
     * @param config 请求配置信息
     * @return LiveData<NetworkResult<T>>
     * @param <T> 返回类型
     */
    private <T> LiveData<NetworkResult<T>> handleDownloadRequest(RequestConfig<T> config) {
        MutableLiveData<NetworkResult<T>> resultLiveData = new MutableLiveData<>();
        // The config is not read and no call is made, so observers receive no value after LOADING.
        resultLiveData.postValue(NetworkResult.loading());

        return resultLiveData;
    }

}
