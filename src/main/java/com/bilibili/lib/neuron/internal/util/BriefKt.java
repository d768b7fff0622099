/*
 * Formats events as compact log text. Each event becomes {eventId,sn,[extend as JSON]}, with ",hp"
 * added when it is high priority.
 */
package com.bilibili.lib.neuron.internal.util;

import com.bilibili.lib.gson.GsonKt;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BriefKt {


    public static final String brief(final NeuronEvent event) {
        return "[" + print(event) + "]";
    }


    private static final String print(final NeuronEvent event) {
        // The two branches differ only in the ",hp" suffix.
        return event.isHighPriority() ? "{" + event.mEventId + "," + event.getSn() + ",[" + GsonKt.toJsonString(event.mExtend) + "],hp}" : "{" + event.mEventId + "," + event.getSn() + ",[" + GsonKt.toJsonString(event.mExtend) + "]}";
    }

    public static final String brief(final List<? extends NeuronEvent> events) {
        // The limit of -1 disables truncation, so every event is printed and the "..." marker
        // never appears. The result is joined with ", " inside square brackets.
        final Collection printed = new ArrayList(CollectionsKt.collectionSizeOrDefault(events, 10));
        for (final NeuronEvent item : events) {
            printed.add(print(item));
        }
        return CollectionsKt.joinToString(printed, ", ", "[", "]", -1, "...", null);
    }

}
