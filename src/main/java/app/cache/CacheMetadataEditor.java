/*
 * Collects pending metadata changes as values to set and keys to remove, which
 * DefaultContentMetadata.copyWithEdits reads through snapshot and getRemovedKeys. Setting a key
 * cancels its pending removal, and removing a key drops its pending value, so the last call on a
 * key wins.
 */
package app.cache;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheMetadataEditor {
    private final Map<String, Object> values = new HashMap<>();
    private final List<String> removedKeys = new ArrayList<>();

    /**
     * Null keys or values fail in checkNotNull; taking the key out of removedKeys keeps one key
     * from being both set and removed.
     */
    private CacheMetadataEditor putValue(String key, Object value) {
        values.put(Assertions.checkNotNull(key), Assertions.checkNotNull(value));
        removedKeys.remove(key);
        return this;
    }

    public static CacheMetadataEditor setContentLength(CacheMetadataEditor editor, long length) {
        return editor.setLong("exo_len", length);
    }

    /**
     * A null uri becomes a removal of the redirect entry rather than a stored value.
     */
    public static CacheMetadataEditor setRedirectUri(CacheMetadataEditor editor, @Nullable Uri uri) {
        if (uri == null) {
            return editor.remove("exo_redir");
        } else {
            return editor.setString("exo_redir", uri.toString());
        }
    }

    public Map<String, Object> snapshot() {
        // Byte arrays are cloned so callers can't change the editor's data through the returned
        // map.
        Map<String, Object> snapshot = new HashMap(values);

        for (Map.Entry<String, Object> entry : snapshot.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                byte[] data = (byte[]) value;
                entry.setValue(Arrays.copyOf(data, data.length));
            }
        }

        return Collections.unmodifiableMap(snapshot);
    }

    public List<String> getRemovedKeys() {
        return Collections.unmodifiableList(new ArrayList<>(this.removedKeys));
    }

    public CacheMetadataEditor remove(String key) {
        removedKeys.add(key);
        values.remove(key);
        return this;
    }

    public CacheMetadataEditor setLong(String key, long value) {
        return putValue(key, value);
    }

    public CacheMetadataEditor setString(String key, String value) {
        return putValue(key, value);
    }
}
