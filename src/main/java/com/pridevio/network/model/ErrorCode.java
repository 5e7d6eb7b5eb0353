/*
 * Result codes for NetworkResult. Negative values mark failures found on the client, and positive
 * ones mirror HTTP status codes.
 */
package com.pridevio.network.model;

public class ErrorCode {
    public static final int NETWORK_ERROR = -1;
    public static final int TIMEOUT_ERROR = -2;
    public static final int PARSE_ERROR = -3;
    public static final int SERVER_ERROR = -4;
    
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
}
