package com.pridevio.network.request;

import com.pridevio.network.callback.ProgressCallback;
import com.pridevio.network.enums.RequestMethod;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求配置类
 */
public class RequestConfig<T> {
    /** 请求URL */
    public String url;
    
    /** 请求方法 */
    public RequestMethod method = RequestMethod.GET;
    
    /** 请求体（用于POST等） */
    public Object requestBody;
    
    /** 请求头 */
    public Map<String, String> headers;
    
    /** 唯一标识 */
    public String callId;
    
    /** 是否为上传请求 */
    public boolean isUpload = false;
    
    /** 是否为下载请求 */
    public boolean isDownload = false;
    
    /** 上传文件（单文件） */
    public File uploadFile;
    
    /** 上传文件列表（多文件） */
    public List<File> uploadFiles;
    
    /** 文件名（用于上传/下载） */
    public String fileName;
    
    /** 文件名列表（用于多文件上传） */
    public List<String> fileNames;
    
    /** 上传的表单字段 */
    public Map<String, String> uploadParams;
    
    /** 下载文件的保存路径 */
    public String downloadPath;
    
    /** 响应类型 */
    public Class<T> responseType;
    
    /** 响应类型（Type类型，用于复杂类型如List<Map>） */
    public java.lang.reflect.Type responseTypeToken;
    
    /** Content-Type */
    public String contentType = "application/json";
    
    /** 进度回调 */
    public ProgressCallback progressCallback;
}
