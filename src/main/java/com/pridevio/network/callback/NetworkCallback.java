/*
 * Receives a typed request outcome: data, an error result, or an optional loading notice.
 */
package com.pridevio.network.callback;

import com.pridevio.network.model.NetworkResult;

/**
 * 网络请求结果回调接口
 * @param <T> 数据类型
 */
public interface NetworkCallback<T> {
    void onSuccess(T data);
    void onError(NetworkResult<T> error);


    default void onLoading(){};
}
