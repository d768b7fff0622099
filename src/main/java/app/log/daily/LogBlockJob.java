/*
 * Carries one log block through compression and writing; jobs compare only by jobId, so equal ids
 * compare as equal.
 */
package app.log.daily;

import tv.danmaku.android.log.cache.LogBuffer;

public final class LogBlockJob implements Comparable<LogBlockJob> {
    private final LogBuffer.Block block;
    /**
     * A non-null tag makes the writer start a new file pair.
     */
    private final String tag;
    private final long jobId;
    /**
     * Preset dictionary passed to the deflater, or null for none.
     */
    private final byte[] data;
    /**
     * Holds raw bytes before compression and the deflated bytes after; length is the count of
     * valid bytes in it.
     */
    private byte[] compressed;
    private int length;

    @Override
    public int compareTo(LogBlockJob other) {
        // Long.compare avoids the overflow a subtraction of ids could hit.
        return Long.compare(this.jobId, other.jobId);
    }

    public LogBlockJob(long jobId, LogBuffer.Block block, String tag, byte[] data, byte[] compressed, int length) {
        this.jobId = jobId;
        this.block = block;
        this.tag = tag;
        this.data = data;
        this.compressed = compressed;
        this.length = length;
    }

    public final LogBuffer.Block getBlock() {
        return this.block;
    }

    public final byte[] getCompressed() {
        return this.compressed;
    }

    public final String getTag() {
        return this.tag;
    }

    public final long getJobId() {
        return this.jobId;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setCompressed(byte[] compressed) {
        this.compressed = compressed;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "LogBlockJob(id=" + jobId + ")";
    }
}
