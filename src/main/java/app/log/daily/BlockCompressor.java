/*
 * Deflates log block jobs on a fixed thread pool, each thread using its own raw Deflater from
 * DeflaterHolder, and passes each finished job to the callback on that pool thread. With more than
 * one thread, callbacks can arrive in a different order from the compress calls.
 */
package app.log.daily;

import android.annotation.TargetApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import tv.danmaku.android.log.internal.BLogThreadFactory;

/**
 * Compresses log block jobs asynchronously and hands them to the callback.
 */
public final class BlockCompressor {
    private final ExecutorService executor;
    private final DeflaterHolder deflaterHolder;
    private final Function1<LogBlockJob, Unit> callback;

    public BlockCompressor(int threadCount, Function1<? super LogBlockJob, Unit> callback) {
        this.callback = (Function1<LogBlockJob, Unit>) callback;
        this.executor = Executors.newFixedThreadPool(threadCount, new BLogThreadFactory("compressor"));
        this.deflaterHolder = new DeflaterHolder();
    }

    @TargetApi(19)
    public final void compress(final LogBlockJob job) {
        executor.execute(() -> {
            // An empty job skips the deflater and goes straight to the callback.
            if (job.getLength() == 0) {
                callback.invoke(job);
                return;
            }

            Deflater deflater = this.deflaterHolder.get();
            byte[] data = job.getData();
            if (data != null) {
                deflater.setDictionary(data);
            }

            // getCompressed holds the raw bytes on entry and is replaced by the deflated output
            // below.
            deflater.setInput(job.getCompressed(), 0, job.getLength());
            // Leaves 32 bytes of headroom, e.g. a 1000-byte input gets a 1032-byte buffer.
            int capacity = job.getLength() + 32;
            byte[] outputArray = new byte[capacity];
            int length = 0;

            do {
                // Flush mode 2 is SYNC_FLUSH, which pushes out all pending output so each block
                // ends on a byte boundary without ending the stream.
                length += deflater.deflate(outputArray, length, capacity - length, 2);
                if (capacity == length) {
                    // A full buffer means the output may be cut short, so the overflow marker
                    // block is stored instead.
                    outputArray = LogConstants.INSTANCE.overflowBlock();
                    length = LogConstants.INSTANCE.overflowBlock().length;
                    break;
                }
            } while (!deflater.needsInput());

            job.setCompressed(outputArray);
            job.setLength(length);
            callback.invoke(job);
            deflater.reset();
        });
    }
}
