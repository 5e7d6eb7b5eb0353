/*
 * Names the four HTTP verbs a request can be sent with.
 */
package com.pridevio.network.enums;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
