/*
 * Something whose serialized bytes and their length can be read.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio;

import androidx.annotation.NonNull;

public interface ProtoSerializable {
    @NonNull
    byte[] getBytes();

    int getLength();
}
