package app.cache;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Spans order by key, then by position. Length, cached state and timestamp play no part in
 * ordering.
 */
public class CacheSpan implements Comparable<CacheSpan> {

    /**
     * Whether the span is cached.
     */
    public final boolean isCached;

    /**
     * The cache file key
     */
    public final String key;

    /**
     * The position of the span within the file.
     */
    public final long position;

    /**
     * The length of the span, or -1 if this is an open-ended hole.
     */
    public final long length;

    /**
     * The file corresponding to this {@link CacheSpan}, or null if {@link #isCached} is false.
     */
    @Nullable
    public final File file;

    /**
     * The last touch timestamp.
     */
    public final long lastTouchTimestamp;

    /**
     * Creates a span; it is cached when {@code file} is not null.
     */
    public CacheSpan(String key, long position, long length, long lastTouchTimestamp, @Nullable File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.isCached = file != null;
        this.file = file;
        this.lastTouchTimestamp = lastTouchTimestamp;
    }

    @Override
    public int compareTo(CacheSpan another) {
        if (!key.equals(another.key)) {
            return key.compareTo(another.key);
        }

        // The sign is taken from the long difference rather than cast to int, which would lose the
        // high bits.
        long startOffsetDiff = position - another.position;
        if (startOffsetDiff == 0) {
            // Spans with the same key and position compare equal, so a sorted set keeps only one
            // of them.
            return 0;
        }
        return ((startOffsetDiff < 0) ? -1 : 1);
    }

    /**
     * Returns whether this is a hole.
     */
    public boolean isHole() {
        return !isCached;
    }

    /**
     * Returns whether this is an open-ended hole.
     */
    public boolean isOpenEnded() {
        return length == -1L;
    }

    @Override
    public String toString() {
        return "[" + position + ", " + length + "]";
    }

}
