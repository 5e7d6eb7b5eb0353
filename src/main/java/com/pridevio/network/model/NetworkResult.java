/*
 * Immutable holder for one request outcome, created only through its static factories. Each
 * factory fixes the status and fills only the fields that status uses. Every field is private,
 * with a getter and no setter.
 */
package com.pridevio.network.model;

public class NetworkResult<T> {
    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }
    
    private Status status;
    private T data;
    private String message;
    private int code;
    private Exception exception;
    
    private NetworkResult(Status status, T data, String message, int code, Exception exception) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.code = code;
        this.exception = exception;
    }
    
    /**
     * Success always carries code 200, whatever 2xx status the server actually returned, and it
     * has no message.
     */
    public static <T> NetworkResult<T> success(T data) {
        return new NetworkResult<>(Status.SUCCESS, data, null, 200, null);
    }
    
    public static <T> NetworkResult<T> error(String message, int code) {
        return new NetworkResult<>(Status.ERROR, null, message, code, null);
    }
    
    public static <T> NetworkResult<T> error(String message, int code, Exception exception) {
        return new NetworkResult<>(Status.ERROR, null, message, code, exception);
    }
    
    /**
     * Loading carries code 0 and no data, message or exception.
     */
    public static <T> NetworkResult<T> loading() {
        return new NetworkResult<>(Status.LOADING, null, null, 0, null);
    }
    
    public Status getStatus() {
        return status;
    }
    
    public T getData() {
        return data;
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getCode() {
        return code;
    }
    
    public Exception getException() {
        return exception;
    }
}
