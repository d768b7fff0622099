/*
 * Saves incoming event batches to local storage and, when high-priority handling is enabled,
 * passes a batch straight to a callback for immediate sending. `handle` gives each batch to a
 * `Producer` and then saves it. The same storage object serves `retrieve` and records send
 * outcomes in `update`. The high-priority flag is read once in the constructor, so a later change
 * to the runtime setting does not affect an existing instance.
 */
package com.bilibili.lib.neuron.internal;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.producer.Producer;
import com.bilibili.lib.neuron.internal.storage.INeuronStorage;
import com.bilibili.lib.neuron.internal.storage.NeuronStorageManager;
import com.bilibili.lib.neuron.internal2.migration.IEventHandler;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CompatInnerEventHandler implements IEventHandler {

    private static final String TAG = "neuron.handler";

    private final boolean highPriorityEnabled;
    private final INeuronStorage storage;
    private final Producer producer;

    public CompatInnerEventHandler() {
        highPriorityEnabled = NeuronRuntimeHelper.getInstance().enableHighPriority();
        storage = new NeuronStorageManager();
        // The producer gets the same storage instance that `handle` saves into and `retrieve`
        // reads from.
        producer = new Producer(storage);
    }

    /**
     * Stops at the first high-priority event and returns true. An empty list returns false.
     */
    private boolean hasHighPriorityEvent(List<NeuronEvent> events) {
        for (NeuronEvent event : events) {
            if (event.isHighPriority()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handle(@NonNull List<NeuronEvent> events, @NonNull Function1<? super List<NeuronEvent>, Unit> consumeCallback) {

        producer.handle(events);
        storage.save(events);

        if (!highPriorityEnabled) {
            return;
        }

        // If any one event is high priority, the whole batch goes to the callback. For example,
        // three events with one high-priority entry pass all three.
        if (hasHighPriorityEvent(events)) {
            consumeCallback.invoke(events);
        }
    }

    @Override
    @NonNull
    public List<NeuronEvent> retrieve(int netType, int limit) {
        return storage.retrieve(netType, limit);
    }

    @Override
    public void update(@NonNull List<NeuronEvent> consumed, boolean succeed, boolean tried) {
        // When no send was attempted, storage gets no update call, whatever `succeed` holds.
        if (tried) {
            storage.update(consumed, succeed);
        }
    }


}
