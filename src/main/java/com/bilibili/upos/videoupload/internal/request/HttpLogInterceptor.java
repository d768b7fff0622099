/*
 * OkHttp interceptor that writes one summary line before forwarding each request and one after its
 * response, including how long chain.proceed took. Bodies are described only by length and media
 * type and are never read, so request and response pass through unchanged. If proceed throws, the
 * exception propagates and no response line is logged.
 */
package com.bilibili.upos.videoupload.internal.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import logging.DefaultHttpLogger;

public final class HttpLogInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);

        /**
         * The default logger forwards each line to DefaultHttpLogger.log.
         */
        Logger DEFAULT = DefaultHttpLogger::log;
    }

    private final Logger logger;

    public HttpLogInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLogInterceptor() {
        this.logger = Logger.DEFAULT;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        boolean hasRequestBody = request.body() != null;
        // chain.connection() is null when the interceptor is registered as an application
        // interceptor, and the protocol is then left out of the line.
        Connection connection = chain.connection();

        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("@@HTTP REQUEST-->")
                .append(request.method()).append(" ")
                .append(request.url()).append(" ");

        String requestStartMessage = (connection != null ? "" + connection.protocol() : "");
        requestBuilder.append(requestStartMessage).append(" ");
        if (hasRequestBody) {
            // BODY(byte: xxx, type: xxx)
            RequestBody requestBody = request.body();
            // contentLength() is -1 when the body length is unknown, and it is logged as is.
            requestBuilder.append("BODY(byte: ").append(requestBody.contentLength()).append(", type: ").append(requestBody.contentType()).append(") ");
        }

        Headers headers = request.headers();
        int headersCount = headers.size();
        if (headersCount > 0) {
            requestBuilder.append("HEADER(");
            for (int i = 0; i < headersCount; i++) {
                requestBuilder.append(headers.name(i)).append(": ").append(headers.value(i));
                if (i != headersCount - 1) {
                    requestBuilder.append(", ");
                }
            }
            requestBuilder.append(")");
        }

        logger.log(requestBuilder.toString());

        // Timing starts after the request line is logged, so it covers only the rest of the chain
        // and the network.
        long startNs = System.nanoTime();

        Response response = chain.proceed(request);

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        StringBuilder responseBuilder = new StringBuilder();

        // The URL logged below comes from response.request(), which can differ from the request
        // URL logged above when redirects were followed.
        ResponseBody responseBody = response.body();
        // 如果没内容，我们就不显示多余的信息
        boolean hasResponseBody = responseBody != null;

        // response
        responseBuilder.append("@@HTTP RESPONSE-->").append(response.code()).append(" ").append(response.message()).append(" ").append(response.request().url()).append(" ");
        if (hasResponseBody) {
            // BODY(byte: xxx, type: xxx)
            responseBuilder.append("BODY(byte: ").append(responseBody.contentLength()).append(", type: ").append(responseBody.contentType()).append(") ");
        }
        responseBuilder.append("time: ").append(tookMs).append("ms ");

        Headers responseHeaders = response.headers();
        int responseHeadersCount = responseHeaders.size();
        if (responseHeadersCount > 0) {
            responseBuilder.append("HEADER(");
            for (int i = 0; i < responseHeadersCount; i++) {
                responseBuilder.append(responseHeaders.name(i)).append(": ").append(responseHeaders.value(i));
                if (i != responseHeadersCount - 1) {
                    responseBuilder.append(", ");
                }
            }
            responseBuilder.append(")");
        }

        logger.log(responseBuilder.toString());

        // The response is returned as received, so its body is still unread for the caller.
        return response;
    }

}
