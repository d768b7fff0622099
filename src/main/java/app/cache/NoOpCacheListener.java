/*
 * Acts as a cache evictor that never evicts and ignores every cache event.
 */
package app.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

/**
 * Every callback of CacheEvictor does nothing, and requiresCacheSpanTouches always returns false.
 */
public final class NoOpCacheListener implements CacheEvictor {
    public NoOpCacheListener() {
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
    }

    /**
     * Nothing is freed before a file starts, whatever its length.
     */
    @Override
    public void onStartFile(Cache cache, String key, long position, long length) {

    }

    @Override
    public boolean requiresCacheSpanTouches() {
        // Returning false tells the cache it need not report span touches to this evictor.
        return false;
    }

    @Override
    public void onCacheInitialized() {

    }
}
