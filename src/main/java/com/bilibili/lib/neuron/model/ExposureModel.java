/*
 * Immutable holder for an exposure event: an event id plus a list of ExposureContent entries, each
 * with its own id and extension, alongside an event-level extension map, a force flag and a page
 * type.
 */
package com.bilibili.lib.neuron.model;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.model.biz.ExposureContent;

import java.util.List;
import java.util.Map;

public final class ExposureModel {

    public final boolean force;
    @NonNull
    public final String eventId;
    @NonNull
    public final List<ExposureContent> content;
    @NonNull
    public final Map<String, String> extension;
    public final int pageType;

    public ExposureModel(boolean force, @NonNull String eventId,
                         @NonNull List<ExposureContent> content, @NonNull Map<String, String> extension,
                         int pageType) {
        this.force = force;
        this.eventId = eventId;
        // Stores the caller's list reference itself; no copy is made.
        this.content = content;
        this.extension = extension;
        this.pageType = pageType;
    }

}
