/*
 * Holds immutable cache metadata as name-to-bytes pairs, storing longs as eight big-endian bytes
 * and strings in one charset that both encodes and decodes. copyWithEdits copies the map, applies
 * an editor's removals and then its values, and returns the same instance when the result matches
 * byte for byte. equals and hashCode compare array contents, not array identity.
 */
package app.cache;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DefaultContentMetadata implements ContentMetadata {
    public static final DefaultContentMetadata EMPTY = new DefaultContentMetadata(Collections.emptyMap());
    private final Map<String, byte[]> values;
    /**
     * Zero means not yet computed, so a map whose hash sums to zero is recomputed on every call.
     */
    private int cachedHashCode;

    public DefaultContentMetadata() {
        this(Collections.emptyMap());
    }

    @Override
    public final long getLong2(String name, long defaultValue) {
        byte[] bytes = values.get(name);
        // Reads the first eight bytes as a big-endian long, the layout toBytes writes; a shorter
        // array throws BufferUnderflowException.
        return bytes != null ? ByteBuffer.wrap(bytes).getLong() : defaultValue;
    }

    @Nullable
    @Override
    public final String getString(String name, @Nullable String defaultValue) {
        byte[] bytes = values.get(name);
        return bytes != null ? new String(bytes, com.google.common.base.c_2.c) : defaultValue;
    }

    public DefaultContentMetadata copyWithEdits(CacheMetadataEditor editor) {
        Map<String, byte[]> newValues = applyEdits(values, editor);

        // Returning this when the edited map matches, e.g. setting exo_len to the length already
        // stored, avoids building a new instance.
        return mapsEqual(values, newValues) ? this : new DefaultContentMetadata(newValues);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || DefaultContentMetadata.class != obj.getClass()) {
            return false;
        }

        return DefaultContentMetadata.mapsEqual(values, ((DefaultContentMetadata) obj).values);
    }

    public Set<Map.Entry<String, byte[]>> entrySet() {
        return values.entrySet();
    }

    @Override
    public int hashCode() {
        if (cachedHashCode == 0) {
            int result = 0;
            for (Map.Entry<String, byte[]> entry : values.entrySet()) {
                // Summing key hash XOR content hash gives the same result in any iteration order
                // and agrees with mapsEqual, which compares contents.
                result += entry.getKey().hashCode() ^ Arrays.hashCode(entry.getValue());
            }

            cachedHashCode = result;
        }

        return cachedHashCode;
    }

    /**
     * Creates an instance that contains all the given mutations.
     *
     * @param values key, value mutations.
     */
    public DefaultContentMetadata(Map<String, byte[]> values) {
        // The map is wrapped, not copied, so the caller must not change it afterwards.
        this.values = Collections.unmodifiableMap(values);
    }

    private static Map<String, byte[]> applyEdits(Map<String, byte[]> values, CacheMetadataEditor editor) {
        HashMap<String, byte[]> newValues = new HashMap<>(values);
        // Removals run before puts, so a value from the editor is kept even if its key is also
        // listed as removed.
        removeKeys(newValues, editor.getRemovedKeys());
        putAllValues(newValues, editor.snapshot());
        return newValues;
    }

    private static void putAllValues(HashMap<String, byte[]> values, Map<String, Object> newValues) {
        for (Map.Entry<String, Object> entry : newValues.entrySet()) {
            values.put(entry.getKey(), toBytes(entry.getValue()));
        }
    }

    private static byte[] toBytes(Object value) {
        if (value instanceof Long) {
            // E.g. 5L becomes the eight bytes 00 00 00 00 00 00 00 05.
            return ByteBuffer.allocate(Long.BYTES).putLong((Long) value).array();
        } else if (value instanceof String) {
            return ((String) value).getBytes(com.google.common.base.c_2.c);
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        } else {
            throw new IllegalArgumentException();
        }
    }

    private static boolean mapsEqual(Map<String, byte[]> a, Map<String, byte[]> b) {
        if (a.size() != b.size()) {
            return false;
        }

        for (Map.Entry<String, byte[]> entry : a.entrySet()) {
            // With equal sizes, finding every key of a in b with equal contents proves the maps
            // match; a missing key gives null, which Arrays.equals rejects.
            byte[] data = b.get(entry.getKey());

            if (!Arrays.equals(entry.getValue(), data)) {
                return false;
            }
        }

        return true;
    }

    private static void removeKeys(HashMap<String, byte[]> values, List<String> removedKeys) {
        for (int i = 0; i < removedKeys.size(); i++) {
            values.remove(removedKeys.get(i));
        }
    }
}
