package app.cache;

import com.google.android.exoplayer2.upstream.m;

public interface CacheKeyFactory {
    String buildKey(m dataSpec);

    /**
     * The default factory delegates to CacheKeyHelper, so h takes precedence over a.
     */
    CacheKeyFactory DEFAULT = CacheKeyHelper::buildKey;
}
