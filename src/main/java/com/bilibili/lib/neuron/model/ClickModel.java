/*
 * Immutable holder for a click event: an event id, a string extension map, a force flag and a page
 * type, all assigned as given.
 */
package com.bilibili.lib.neuron.model;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ClickModel {

    public final boolean force;
    @NonNull
    public final String eventId;
    @NonNull
    public final Map<String, String> extension;
    public final int pageType;

    public ClickModel(boolean force, @NonNull String eventId, @NonNull Map<String, String> extension,
                      int pageType) {
        this.force = force;
        this.eventId = eventId;
        this.extension = extension;
        this.pageType = pageType;
    }

}
