package app.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class CacheKeyHelper {
    static {
        // Reads the default factory so it is set up together with this class.
        CacheKeyFactory defaultFactory = CacheKeyFactory.DEFAULT;
    }

    public static String resolveKey(DataSpec dataSpec) {
        String key = dataSpec.key;
        // Uses key when it is set; otherwise the key is the string form of uri.
        return key != null ? key : dataSpec.uri.toString();
    }

    public static String buildKey(DataSpec dataSpec) {
        return CacheKeyHelper.resolveKey(dataSpec);
    }
}
