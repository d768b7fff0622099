/*
 * Holds one byte array used as a RecordIO meta key or value, made either from a string through
 * CommonHelper.encode or from raw bytes. Equality and hash are by content, so instances work as
 * keys in Record's meta map.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.util.CommonHelper;

import java.util.Arrays;

/**
 * Record Meta.
 */
public class Meta implements ProtoSerializable {

    @NonNull
    private byte[] data;

    /**
     * Create Meta from {@link String}
     *
     * @param sourceString meta string
     */
    public Meta(@NonNull String sourceString) {
        data = CommonHelper.encode(sourceString);
    }

    /**
     * Create Meta from pure {@code byte[]}.
     *
     * @param data meta as byte array
     */
    public Meta(@NonNull byte[] data) {
        // The given array is kept as is, not copied, so changing it later changes this Meta's
        // bytes, equality and hash.
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any ProtoSerializable with the same bytes compares equal, not only another Meta; the
        // length check skips the array comparison when sizes differ.
        if (!(o instanceof ProtoSerializable)) {
            return false;
        }
        ProtoSerializable meta = (ProtoSerializable) o;
        if (this.getLength() != meta.getLength()) {
            return false;
        }
        return Arrays.equals(this.data, meta.getBytes());
    }

    @Override
    @NonNull
    public byte[] getBytes() {
        return data;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
