/*
 * Wraps an unsuccessful OkHttp response as an unchecked exception that keeps its status code, its
 * reason phrase and the response itself; the superclass message reads like "HTTP 404 Not Found".
 */
package com.common.bili.laser.exception;

import com.common.bili.laser.internal.LaserUtils;

import okhttp3.Response;

public class HttpException extends RuntimeException {
    private final int code;
    private final String message;
    /**
     * transient keeps the live response out of Java serialization, so a deserialized copy holds
     * null here.
     */
    private final transient Response response;

    public HttpException(Response response) {
        super(getMessage(response));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /**
     * Static so it can run inside the super call, which means the null check fires before the
     * constructor reads the response.
     */
    private static String getMessage(Response response) {
        LaserUtils.checkNotNull(response, "response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Response response() {
        return response;
    }
}
