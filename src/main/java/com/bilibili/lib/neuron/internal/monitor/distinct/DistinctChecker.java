/*
 * Adds the process name and a new random UUID to the extend map of every event whose id is in a
 * configured list. The list is read once, when the class loads, from a '|'-separated runtime
 * setting, and each entry is trimmed.
 */
package com.bilibili.lib.neuron.internal.monitor.distinct;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class DistinctChecker {
    private DistinctChecker() {

    }

    public static final DistinctChecker INSTANCE = new DistinctChecker();

    /**
     * INSTANCE must be declared above this field, because static fields start in source order;
     * otherwise INSTANCE would still be null here.
     */
    private static final List<String> list = INSTANCE.parseDistinctEventList();

    private List<String> parseDistinctEventList() {
        // A limit of 0 means no limit, so "a| b" splits into "a" and " b", which are then trimmed
        // to "a" and "b".
        List<String> split = StringsKt.split(NeuronRuntimeHelper.getInstance().checkDistinctEventList(), new String[]{"|"}, false, 0);

        return CollectionsKt.map(split, it -> StringsKt.trim(it).toString());
    }

    public void maybeAppendOutputMeta(NeuronEvent neuronEvent) {
        // The event id must equal a trimmed entry exactly, and each call on a listed event makes a
        // fresh UUID.
        if (list.contains(neuronEvent.mEventId)) {
            neuronEvent.mExtend.put("neuron_upload_process", NeuronRuntimeHelper.getInstance().getProcessName());
            neuronEvent.mExtend.put("neuron_upload_uuid", UUID.randomUUID().toString());
        }
    }

}
