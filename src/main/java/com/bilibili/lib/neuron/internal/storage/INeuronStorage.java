/*
 * Defines the event store: save keeps a batch, retrieve reads up to limit events of one policy,
 * update settles a finished send, and retriveSn with saveSn keep the sequence number.
 */
package com.bilibili.lib.neuron.internal.storage;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;

import java.util.List;

public interface INeuronStorage {
    void save(@NonNull List<NeuronEvent> events);

    @NonNull
    List<NeuronEvent> retrieve(int policy, int limit);

    /** Sent events leave the store; the others stay with one more try counted. */
    void update(@NonNull List<NeuronEvent> events, boolean succeed);

    long retriveSn();

    void saveSn(long sn);
}
