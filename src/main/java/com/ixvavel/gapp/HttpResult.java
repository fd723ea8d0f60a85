package com.ixvavel.gapp;

/**
 * The outcome of one call to the lane service: the HTTP status (or -1 when the call could not be
 * made, -2 when it was not made for want of a device id) and the body it returned.
 */
public class HttpResult {
    public final int statusCode;
    private final String body;

    public HttpResult(int statusCode) {
        this(statusCode, null);
    }

    public HttpResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String body() {
        return body;
    }
}
