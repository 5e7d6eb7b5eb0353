/*
 * Retrofit service in which every method takes the full request address through @Url, so one
 * instance can reach any host or path, and each call supplies its own headers or multipart parts.
 * Every method returns a Call of raw ResponseBody, which leaves status checks and body parsing to
 * whoever executes the call. The four plain methods map one-to-one onto GET, POST, PUT and DELETE.
 * The two upload methods send multipart POSTs that combine file parts with a map of extra form
 * fields, each already wrapped as a RequestBody.
 */
package com.pridevio.network.core;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 统一 Retrofit 接口定义
 */
public interface ApiService {
    // ================== 基础请求 ==================

    @GET
    Call<ResponseBody> get(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    @POST
    Call<ResponseBody> post(
            @Url String url,
            @Body RequestBody body,
            @HeaderMap Map<String, String> headers
    );

    @PUT
    Call<ResponseBody> put(
            @Url String url,
            @Body RequestBody body,
            @HeaderMap Map<String, String> headers
    );

    /**
     * DELETE is declared without a body here; only the URL and headers are sent.
     */
    @DELETE
    Call<ResponseBody> delete(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    // ================== 文件上传相关 ==================

    /**
     * 单个文件上传
     * 用于上传文件及其关联的表单参数
     *
     * @param url  上传地址
     * @param file 文件分部，包含文件内容及描述信息
     * @param params 表单参数，如用户ID、文件描述等附加信息，以 key-value 形式传递
     * @return Call<ResponseBody> 用于执行请求的调用对象
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFile(
            @Url String url,
            @Part MultipartBody.Part file,
            @PartMap Map<String, RequestBody> params
    );


    /**
     * 多文件上传接口
     *
     * @param url      上传地址
     * @param files    文件分区列表，用于上传多个文件
     * @param params   其他参数的映射，可用于传递额外的信息
     * @return         返回服务器响应的 ResponseBody，用于获取服务器的响应数据
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadMultipleFiles(
            @Url String url,
            @Part List<MultipartBody.Part> files,
            @PartMap Map<String, RequestBody> params
    );


}
