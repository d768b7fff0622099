/*
 * Immutable holder for a page-view event: the event id and the id it came from, the load type, a
 * duration, start and end values, an extension map, a force flag and a page type.
 */
package com.bilibili.lib.neuron.model;

import androidx.annotation.NonNull;

import java.util.Map;

public final class PageViewModel {

    public final boolean force;
    @NonNull
    public final String eventId;
    @NonNull
    public final String eventIdFrom;
    public final int loadType;
    public final long duration;
    @NonNull
    public final Map<String, String> extension;
    public final int pageType;

    public final long start;
    public final long end;

    public PageViewModel(boolean force, @NonNull String eventId, @NonNull String eventIdFrom,
                         int loadType, long duration, @NonNull Map<String, String> extension,
                         int pageType, long start, long end) {
        this.force = force;
        this.eventId = eventId;
        this.eventIdFrom = eventIdFrom;
        this.loadType = loadType;
        // duration is passed in separately, not computed from start and end, and the constructor
        // does not check that they agree.
        this.duration = duration;
        this.extension = extension;
        this.pageType = pageType;
        this.start = start;
        this.end = end;
    }

}
