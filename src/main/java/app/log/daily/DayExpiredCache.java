/*
 * Writes log blocks to files on one thread in strict job-id order, whatever order enqueue receives
 * them in. enqueue puts jobs in a priority queue by id, and the writer loop takes them through
 * takeNextJob, which waits until the job numbered nextId is at the head. A job with a tag starts a
 * new file pair; a write that would reach maxFileBytes sets a rollover mark, and when that id
 * comes up the file is closed and renamed to its final name. After a write failure, jobs below the
 * then-current id are replaced by an expired marker.
 */
package app.log.daily;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.bilibili.lib.IOUtilsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import tv.danmaku.android.log.cache.LogFilesKt;
import tv.danmaku.android.log.internal.BLogThreadFactory;

public final class DayExpiredCache {
    private final Context context;
    private final TimeSource timeSource;
    private final long maxFileBytes;
    private final ReentrantLock lock;
    private final Condition jobAvailable;
    private final PriorityQueue<LogBlockJob> pending;
    private final ExecutorService executor;
    /**
     * Id the writer expects next; it starts at 0, so the first job must carry id 0 or the writer
     * keeps waiting.
     */
    private long nextId;
    /**
     * Jobs with ids below this are released and written as an expired marker; -1 drops no job with
     * id -1 or above.
     */
    private long expireBefore;
    /**
     * Id at which the current file is closed and renamed; -1 until a write sets it.
     */
    private long rolloverMark;
    private DayExpiredCache.CacheFile currentWriter;

    public DayExpiredCache(Context context, TimeSource timeSource, long maxFileBytes, File logDir) {
        this.context = context;
        this.timeSource = timeSource;
        this.maxFileBytes = maxFileBytes;
        this.lock = new ReentrantLock();
        this.jobAvailable = this.lock.newCondition();
        this.pending = new PriorityQueue<>();
        this.executor = Executors.newSingleThreadExecutor(new BLogThreadFactory("write"));
        this.expireBefore = -1L;
        this.rolloverMark = -1L;
        executor.execute(() -> {
            while (true) {
                LogBlockJob job = takeNextJob();
                // A tag starts a new file pair: the previous file is closed without renaming, and
                // expiry and rollover are cleared.
                if (job.getTag() != null) {
                    DayExpiredCache.CacheFile previousWriter = this.currentWriter;
                    if (previousWriter != null) {
                        previousWriter.finish(false);
                    }

                    this.currentWriter = new DayExpiredCache.CacheFile(
                            LogFilesKt.createBlogFile(logDir, this.context, job.getTag()),
                            LogFilesKt.createPreBlogFile(logDir, this.context, job.getTag()), this.maxFileBytes);
                    this.expireBefore = -1L;
                    this.rolloverMark = -1L;
                } else if (this.rolloverMark == job.getJobId()) {
                    DayExpiredCache.CacheFile writer = this.currentWriter;
                    if (writer != null) {
                        writer.finish(true);
                    }
                }

                // Every branch releases the job's block, including empty jobs, which write
                // nothing.
                if (job.getLength() <= 0) {
                    job.getBlock().release();
                } else if (job.getJobId() < this.expireBefore) {
                    job.getBlock().release();

                    try {
                        DayExpiredCache.CacheFile writer = this.currentWriter;
                        if (writer != null) {
                            DayExpiredCache.CacheFile.writeAll(writer, LogConstants.INSTANCE.expiredBlock(), 0, 2, null);
                        }
                    } catch (Exception e) {
                        Log.w("DayExpiredCache",  "fos error",e);
                    }
                } else {
                    try {
                        DayExpiredCache.CacheFile writer = this.currentWriter;
                        if (writer != null) {
                            writer.write(job.getCompressed(), job.getLength());
                        }
                    } catch (Exception e) {
                        // Jobs whose ids are below currentId() at this moment are from now on
                        // written only as the expired marker.
                        this.expireBefore = this.timeSource.currentId();
                        Log.w("DayExpiredCache", "fos error", e);
                    } finally {
                        job.getBlock().release();
                    }
                }

                // nextId advances after every job, whatever the branch, so one missing id stalls
                // the writer.
                ++this.nextId;
            }
        });
    }

    // Blocks until the job carrying the next expected id has been queued.
    private final LogBlockJob takeNextJob() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            while (true) {
                LogBlockJob job = pending.peek();
                // The queue head is the smallest id; if it is absent or not nextId, a gap remains
                // and the thread waits for enqueue to signal.
                if (job == null || job.getJobId() != this.nextId) {
                    try {
                        this.jobAvailable.await();
                    } catch (InterruptedException e) {
                        // An interrupt is rethrown unchecked, which ends the writer loop.
                        throw sneakyThrow(e);
                    }
                    continue;
                }

                return (LogBlockJob) this.pending.poll();
            }
        } finally {
            lock.unlock();
        }
    }

    public final TimeSource getTimeSource() {
        return this.timeSource;
    }

    public final void setRolloverMark(long mark) {
        this.rolloverMark = mark;
    }

    public final void enqueue(LogBlockJob job) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            this.pending.offer(job);
            // Only a job at or below nextId can unblock the writer, so larger ids are queued
            // without a signal.
            if (job.getJobId() <= this.nextId) {
                this.jobAvailable.signal();
            }
        } finally {
            lock.unlock();
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased generics make the cast unchecked, so the checked exception passes through; the
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    @TargetApi(19)
    public final class CacheFile {
        private final File file;
        private final File finalFile;
        private final long maxSize;
        private FileOutputStream stream;
        /**
         * True at first so an existing file is extended; set false after a rename so the next open
         * starts an empty file.
         */
        private boolean append;

        public CacheFile(File file, File finalFile, long maxSize) {
            this.file = file;
            this.finalFile = finalFile;
            this.maxSize = maxSize;
            this.append = true;
        }

        private final FileOutputStream openStream() throws FileNotFoundException {
            FileOutputStream stream = this.stream;
            if (stream == null) {
                stream = new FileOutputStream(this.file, this.append);
                this.stream = stream;
            }

            return stream;
        }

        // Writes the whole array when bit 2 of the mask is set.
        public static void writeAll(CacheFile cf, byte[] bytes, int length, int mask, Object unused) throws IOException {
            // Otherwise the given length is used; the last argument is ignored.
            if ((mask & 2) != 0) {
                length = bytes.length;
            }

            cf.write(bytes, length);
        }

        public final void finish(boolean rename) {
            FileOutputStream stream = this.stream;
            if (stream != null) {
                IOUtilsKt.closeQuietly(stream);
                this.stream = null;
            }

            if (rename) {
                this.file.renameTo(this.finalFile);
                this.append = false;
            }
        }

        public final void write(byte[] bytes, int length) throws IOException {
            // E.g. with 900 bytes on disk, a 150-byte write and maxSize 1000, 1050 >= 1000 sets
            // the rollover mark to the next id; this write still goes to the current file.
            if (this.file.length() + length >= this.maxSize) {
                DayExpiredCache.this.setRolloverMark(DayExpiredCache.this.getTimeSource().nextId());
            }

            this.openStream().write(bytes, 0, length);
        }
    }
}
