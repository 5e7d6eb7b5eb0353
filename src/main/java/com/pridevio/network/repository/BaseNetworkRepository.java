/*
 * Runs HTTP calls described by a RequestConfig through the shared ApiService and reports the
 * outcomes as NetworkResult values. request() builds a Retrofit call from the config, records it
 * under its callId and enqueues it. It posts LOADING, then SUCCESS or ERROR into a fresh LiveData
 * as the callbacks arrive. requestSync() runs the same call on the calling thread and returns the
 * result directly. The activeCalls map is shared by the enqueue, callback and cancel paths, and
 * subclasses reuse it along with createCall and the response handlers.
 */
package com.pridevio.network.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.pridevio.network.core.ApiService;
import com.pridevio.network.core.NetworkManager;
import com.pridevio.network.model.ErrorCode;
import com.pridevio.network.model.NetworkResult;
import com.pridevio.network.request.RequestConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础网络请求库
 *   请求结果统一以LiveData方式返回
 *   此类除提供Http/Https请求方式外，也用作支持NetworkRepository类
 *
 * 使用方法：
 *   GroupSubs groupSubs = null;
 *   LiveData<NetworkResult<GroupSubs>> liveData = BaseNetworkRepository.getInstance().request(new RequestConfig.Builder<GroupSubs>()
 *       .url("https://api.example.com/users/1")
 *       .method(RequestConfig.Method.GET)
 *       .responseType(GroupSubs.class)
 *       .callId("get_user_1")
 *       .build());
 *   liveData.observe(this, result -> {
 *       switch (result.getStatus()) {
 *           case SUCCESS:
 *               // 处理成功数据
 *               groupSubs = result.getData();
 *               showUserDetails(result.getData());
 *               break;
 *
 *           case ERROR:
 *               // 处理错误信息
 *               showError(result.getMessage());
 *               break;
 *
 *           case LOADING:
 *               // 显示加载中状态
 *               showLoading();
 *               break;
 *       }
 *   });
 *
 * 注意：
 *   1、请求结果需在生命周期LifecycleOwner中接收（引用请求）；
 *   2、执行请求后请尽快释放请求，否则内存会异常增长，造成内存泄漏！！！
 */
public class BaseNetworkRepository {

    /**
     * Obtained from NetworkManager once in the constructor; it supplies the ApiService for each
     * call and the Gson used to read and write bodies.
     */
    protected final NetworkManager networkManager;
    /**
     * Holds only the base-class singleton. NetworkRepository declares its own instance field, so
     * the two getInstance methods return separate objects with separate activeCalls maps.
     */
    protected static volatile BaseNetworkRepository instance;
    /**
     * Keyed by callId, and requests without a callId are never recorded. A second request that
     * reuses an id replaces the stored call, and the first callback to finish removes that entry.
     */
    protected final Map<String, Call<?>> activeCalls = Collections.synchronizedMap(new HashMap<>()); // 上行请求列表

    protected BaseNetworkRepository() {
        // prevent direct instantiation
        networkManager = NetworkManager.getInstance();
    }

    /**
     * 获取基础网络请求（单例模式）
     * @return 实例对象
     */
    public static BaseNetworkRepository getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible, and the
        // second check inside the lock stops two threads from both constructing one.
        if (instance == null) {
            synchronized (BaseNetworkRepository.class) {
                if (instance == null) {
                    instance = new BaseNetworkRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 执行网络请求（外界接口）
     * @param config 请求配置
     * @return LiveData<NetworkResult<T>>
     * @param <T> 响应数据类型
     */
    public <T> LiveData<NetworkResult<T>> request(RequestConfig<T> config) {
        MutableLiveData<NetworkResult<T>> resultLiveData = new MutableLiveData<>();
        // postValue hands the value to the main thread later, and LiveData keeps only the latest
        // pending value. If setup fails at once, the error may replace LOADING before observers
        // see it.
        resultLiveData.postValue(NetworkResult.loading());

        try {
            // createCall throws for a null or unsupported method; that exception lands in the
            // catch below, and nothing is stored in activeCalls.
            Call<ResponseBody> call = createCall(config);

            // 保存调用引用用于可能的取消操作
            if (config.callId != null) {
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
                        // The entry is removed before the result is handled, so from here on
                        // cancelRequest for this id does nothing.
                        activeCalls.remove(config.callId);
                    }

                    handleResponse(response, config, resultLiveData);
                }

                @Override
                public void onFailure(
                    Call<ResponseBody> call,
                    Throwable t
                ) {
                    // 移除活动调用
                    if (config.callId != null) {
                        activeCalls.remove(config.callId);
                    }

                    handleFailure(t, resultLiveData);
                }
            });
        } catch (Exception e) {
            // Setup failures report NETWORK_ERROR (-1) and keep the exception for the observer.
            resultLiveData.postValue(NetworkResult.error("Request setup error: " + e.getMessage(), ErrorCode.NETWORK_ERROR, e));
        }

        return resultLiveData;
    }

    /**
     * 同步执行网络请求
     * @param config 请求配置
     * @return NetworkResult<T>
     * @param <T> 响应数据类型
     */
    public <T> NetworkResult<T> requestSync(RequestConfig<T> config) {
        // Blocks the calling thread until the response arrives, so this must not run on the
        // Android main thread, where network access is refused.
        try {
            Call<ResponseBody> call = createCall(config);

            // 同步执行请求
            Response<ResponseBody> response = call.execute();

            if (response.isSuccessful() && response.body() != null) {
                // 解析响应数据
                String responseBody = response.body().string();
                Gson gson = networkManager.getGson();
                T data;
                    // A Class response type is preferred; the TypeToken is used only when
                    // responseType is null.
                    if (config.responseType != null) {
                        data = gson.fromJson(responseBody, config.responseType);
                    } else {
                        data = gson.fromJson(responseBody, config.responseTypeToken);
                    }
                response.body().close();
                return NetworkResult.success(data);
            } else {
                // 关闭响应体
                if (response.body() != null) {
                    response.body().close();
                }
                // Non-2xx statuses keep the server's code: a 404 gives ERROR with code 404 and
                // "Request failed: " followed by the status message.
                return NetworkResult.error(
                    "Request failed: " + response.message(),
                    response.code()
                );
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it has to be caught first to be
            // reported as TIMEOUT_ERROR (-2) rather than NETWORK_ERROR.
            return NetworkResult.error("Request timeout: " + e.getMessage(), ErrorCode.TIMEOUT_ERROR, e);
        } catch (IOException e) {
            return NetworkResult.error("Network error: " + e.getMessage(), ErrorCode.NETWORK_ERROR, e);
        } catch (Exception e) {
            // Everything else is reported as PARSE_ERROR (-3). That includes Gson's
            // JsonSyntaxException for a body that does not match the type, and the
            // NullPointerException from a null method.
            return NetworkResult.error("Parse error: " + e.getMessage(), ErrorCode.PARSE_ERROR, e);
        }
    }

    /**
     * 取消指定请求
     * @param callId 请求ID
     */
    public void cancelRequest(String callId) {
        // An unknown id does nothing, and an entry whose call is already canceled is left in the
        // map.
        Call<?> call = activeCalls.get(callId);
        if (call != null && !call.isCanceled()) {
            // A canceled enqueued call reaches its onFailure callback, which posts a NETWORK_ERROR
            // result to that request's LiveData.
            call.cancel();
            activeCalls.remove(callId);
        }
    }

    /**
     * 取消全部请求
     */
    public void cancelAllRequests() {
        // Callbacks remove their calls on other threads, so a copy taken under the map's lock is
        // walked.
        for (Call<?> call : new ArrayList<>(activeCalls.values())) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        // Clearing after the loop also drops entries whose calls were already canceled.
        activeCalls.clear();
    }

    /**
     * 创建网络请求详情
     * @param config 请求配置信息
     * @return retrofit2.Call
     * @param <T> 请求响应数据类型
     */
    protected <T> Call<ResponseBody> createCall(RequestConfig<T> config) {
        ApiService apiService = networkManager.getApiService();
        // Null headers become an empty map, so the ApiService methods always receive a map.
        Map<String, String> headers = (config.headers != null) ? config.headers : new HashMap<>();
        // Switching on a null method throws NullPointerException. request() reports this as a
        // setup error and requestSync() as a parse error.
        switch (config.method) {
            case GET:
                return apiService.get(config.url, headers);
            case POST: {
                // POST and PUT build a body from config.requestBody; GET and DELETE send none.
                RequestBody postRequestBody = createRequestBody(config.requestBody, config.contentType);
                return apiService.post(config.url, postRequestBody, headers);
            }
            case PUT: {
                RequestBody putRequestBody = createRequestBody(config.requestBody, config.contentType);
                return apiService.put(config.url, putRequestBody, headers);
            }
            case DELETE:
                return apiService.delete(config.url, headers);
            default:
                throw new IllegalArgumentException("Unsupported request method");
        }
    }

    /**
     * 创建请求参数载体
     * @param requestBody 请求参数数据
     * @param contentType 请求参数数据格式
     * @return RequestBody
     */
    protected RequestBody createRequestBody(Object requestBody, String contentType) {
        if (requestBody == null) {
            // A null payload becomes an empty body typed with config.contentType.
            return RequestBody.create(
                new byte[0],
                MediaType.parse(contentType)
            );
        }
        // Any non-null payload is serialised with Gson and always typed application/json, so
        // config.contentType applies only to the empty body. The bytes come from String.getBytes()
        // in the platform default charset.
        return RequestBody.create(
            networkManager.getGson().toJson(requestBody).getBytes(),
            MediaType.parse("application/json")
        );
    }

    /**
     * 处理网络请求结果
     * @param response 响应体
     * @param config 请求配置体
     * @param resultLiveData 响应结果
     * @param <T> 返回数据类型
     */
    protected <T> void handleResponse(
        Response<ResponseBody> response,
        RequestConfig<T> config,
        MutableLiveData<NetworkResult<T>> resultLiveData
    ) {
        try {
            // A 200 reply {"id":1} with responseType User.class posts SUCCESS holding the parsed
            // User with code 200. A 2xx reply without a body falls to the error branch with its
            // real code.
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
                    "Request failed: " + response.message(),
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
            // Runs on every path, including parse failures, so the body stream is released. For
            // non-2xx replies Retrofit's body() is null, and nothing is closed here.
            if (response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    // 忽略关闭异常
                }
            }
        }
    }

    /**
     * 处理失败响应信息
     * @param t 异常信息
     * @param resultLiveData 响应结果
     * @param <T> 返回数据类型
     */
    protected <T> void handleFailure(Throwable t, MutableLiveData<NetworkResult<T>> resultLiveData) {
        // Only SocketTimeoutException maps to TIMEOUT_ERROR (-2); connection failures,
        // cancellations and other errors map to NETWORK_ERROR (-1).
        int errorCode = t instanceof SocketTimeoutException ?
            ErrorCode.TIMEOUT_ERROR :
            ErrorCode.NETWORK_ERROR;

        resultLiveData.postValue(NetworkResult.error(
            "Network error: " + t.getMessage(),
            errorCode,
            (Exception) t
        ));
    }
}
