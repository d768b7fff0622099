/*
 * Wraps another OkHttp request body so that writing it reports cumulative bytes written against
 * the total length. Content type and length come from the wrapped body, and writeTo routes its
 * output through a counting ForwardingSink.
 */
package com.bilibili.upos.fileupload.request;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final FileUploadProgressListener progressListener;

    public FileRequestBody(@NonNull RequestBody requestBody, FileUploadProgressListener listener) {
        this.requestBody = requestBody;
        this.progressListener = listener;
    }

    /**
     * Creates fresh counters on each call, so a body written again on a retry counts from zero.
     * The total is fetched on the first write and asked again while it is still 0.
     */
    private Sink wrapSink(Sink delegate) {
        return new ForwardingSink(delegate) {
            long bytesWritten = 0;
            long contentLength = 0;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                // Progress is reported only after the bytes are passed on, so the count never runs
                // ahead of what the delegate accepted.
                super.write(source, byteCount);
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, contentLength);
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    public interface FileUploadProgressListener {
        void onProgress(long currentLength, long totalLength);
    }
}
