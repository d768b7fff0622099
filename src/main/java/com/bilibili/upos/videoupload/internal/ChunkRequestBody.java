/*
 * Streams one chunk of a file into an OkHttp request as an octet-stream body, reading it through
 * an 8192-byte buffer and reporting bytes written so far to a listener. The declared length is the
 * chunk's own length, and writeTo copies until the chunk reports end of data, then closes the
 * chunk whether it finishes or fails.
 */
package com.bilibili.upos.videoupload.internal;

import com.bilibili.upos.videoupload.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import com.bilibili.lib.IOUtilsKt;

import bodies.UploadBody;

/**
 * 分块Chunk文件 RequestBody
 */
public class ChunkRequestBody extends RequestBody implements UploadBody {
    private static final int SIZE = 8192;
    /**
     * With 8192-byte reads, a progress report comes about every 409600 bytes.
     */
    private static final int PROGRESS_UPDATE_COUNT = 50;

    private ChunkFile chunkFile;
    private ProgressListener progressListener;

    public ChunkRequestBody(ChunkFile chunkFile, ProgressListener listener) {
        this.chunkFile = chunkFile;
        this.progressListener = listener;
        // Only the chunk is checked; a null listener would throw NullPointerException at the first
        // progress report in writeTo.
        if (chunkFile == null) {
            throw new IllegalArgumentException("mChunkFile == null");
        }
    }

    @Override
    public long contentLength(){
        return chunkFile.chunkLength();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long offset = 0;
        byte[] bbuf = new byte[SIZE];
        long total = contentLength();
        try {
            while (true) {
                // The counter restarts on each outer pass, so the inner loop stops after 50
                // buffers and the outer loop starts it again; writing ends only by the return
                // below or an exception.
                int count = 0;
                try {
                    do {
                        int readLength = chunkFile.read(bbuf);
                        if (readLength == -1) {
                            // A final report at end of data covers the bytes written since the
                            // last report of 50 buffers.
                            progressListener.onProgress(offset, total);
                            if (offset == 0){
                                LogUtils.logError(" chunk file is empty ！！！！ " + chunkFile.toString() + ",readLength=" + SIZE);
                            }
                            return;
                        }
                        offset += readLength;
                        sink.write(bbuf, 0, readLength);
                        count++;
                        // report progress every PROGRESS_UPDATE_COUNT buffers
                        if (count == PROGRESS_UPDATE_COUNT) {
                            progressListener.onProgress(offset, total);
                            break;
                        }
                    } while (true);
                }
                catch (Exception e){
                    LogUtils.logError("ChunkRequestBody capture Exception\n" + " message:\n" + e.getMessage() + "\nstack:\n" + Arrays.toString(e.getStackTrace()));
                    // The exception is logged and rethrown so the upload still fails, and the
                    // finally block still closes the chunk.
                    throw e;
                }
            }
        } finally {
            IOUtilsKt.closeQuietly(chunkFile);
        }
    }

    public interface ProgressListener {
        /**
         * Reports upload progress.
         * @param value bytes written so far
         * @param total total length of the chunk
         */
        void onProgress(long value, long total);
    }
}
