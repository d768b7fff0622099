package app.cache;

import com.google.android.exoplayer2.upstream.m;

public final class CacheKeyHelper {
    static {
        // Reads the default factory so it is set up together with this class.
        CacheKeyFactory defaultFactory = CacheKeyFactory.DEFAULT;
    }

    public static String resolveKey(m dataSpec) {
        String key = dataSpec.h;
        // Uses h when it is set; otherwise the key is the string form of a.
        return key != null ? key : dataSpec.a.toString();
    }

    public static String buildKey(m dataSpec) {
        return CacheKeyHelper.resolveKey(dataSpec);
    }
}
