package app.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;

/**
 * Every callback of b_2 does nothing, and c always returns false.
 */
public final class NoOpCacheListener implements com.google.android.exoplayer2.upstream.cache.b_2 {
    public NoOpCacheListener() {
    }

    @Override
    public void a(Cache cache, CacheSpan span) {
    }

    @Override
    public void d(Cache cache, CacheSpan span) {
    }

    @Override
    public void b(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
    }

    @Override
    public void e(Cache cache, String key, long spaceUsed, long spaceLimit) {

    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void f() {

    }
}
