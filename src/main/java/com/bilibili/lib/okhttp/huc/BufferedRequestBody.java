/*
 * Collects everything written to its output stream in an in-memory Buffer. prepareToSendRequest
 * then measures the body, and writeTo replays it.
 */
package com.bilibili.lib.okhttp.huc;

import java.io.IOException;

import okhttp3.Request;

import okio.Buffer;
import okio.BufferedSink;

final class BufferedRequestBody extends OutputStreamRequestBody {
    private final Buffer buffer = new Buffer();
    /**
     * Stays -1 until prepareToSendRequest gets past its early return, so contentLength reports -1
     * before then, or when a Content-Length was already present.
     */
    private long byteCount = -1;

    BufferedRequestBody(long contentLength) {
        initOutputStream(buffer, contentLength);
    }

    @Override
    public long contentLength() throws IOException {
        return byteCount;
    }

    @Override
    public Request prepareToSendRequest(Request request) throws IOException {
        if (request.d("Content-Length") != null) {
            return request; // Keep a Content-Length header that is already set.
        }

        // Close the stream so the whole body is buffered before it is measured.
        outputStream().close();
        byteCount = buffer.J();
        return request.newBuilder()
                .l("Transfer-Encoding")
                .g("Content-Length", Long.toString(buffer.J()))
                .build();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // copyTo reads without draining the buffer, so the same bytes are written again if writeTo
        // is called again.
        buffer.copyTo(sink.b(), 0L, buffer.J());
    }
}
