package app.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface CacheKeyFactory {
    String buildKey(DataSpec dataSpec);

    /**
     * The default factory delegates to CacheKeyHelper, so key takes precedence over uri.
     */
    CacheKeyFactory DEFAULT = CacheKeyHelper::buildKey;
}
