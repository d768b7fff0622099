/*
 * Holds the fields of a custom event; every field but inCurrentProcess is final. The shortest
 * constructor fills logId from ReportLogIds.INSTANCE.getUbtId(), the six-argument one leaves
 * inCurrentProcess false, and the seven-argument one sets it.
 */
package com.bilibili.lib.neuron.model;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.ReportLogIds;

import java.util.Map;

public final class CustomModel {

    public final boolean force;
    public final int eventCategory;
    @NonNull
    public final String logId;
    @NonNull
    public final String eventId;
    @NonNull
    public final Map<String, String> extension;
    public final int pageType;

    /**
     * The only mutable field; it defaults to false and can be changed after construction.
     */
    public boolean inCurrentProcess = false;

    public CustomModel(boolean force, int eventCategory, @NonNull String eventId,
                       @NonNull Map<String, String> extension, int pageType) {
        // logId is fetched when the object is built, so each instance keeps the value returned at
        // that moment.
        this(force, eventCategory, ReportLogIds.INSTANCE.getUbtId(),eventId, extension, pageType);
    }

    public CustomModel(boolean force, int eventCategory, @NonNull String logId, @NonNull String eventId,
                       @NonNull Map<String, String> extension, int pageType) {
        this.force = force;
        this.eventCategory = eventCategory;
        this.logId = logId;
        this.eventId = eventId;
        this.extension = extension;
        this.pageType = pageType;
    }

    public CustomModel(boolean force, int eventCategory, @NonNull String logId, @NonNull String eventId,
                       @NonNull Map<String, String> extension, int pageType, boolean inCurrentProcess) {
        this.force = force;
        this.eventCategory = eventCategory;
        this.logId = logId;
        this.eventId = eventId;
        this.extension = extension;
        this.pageType = pageType;
        this.inCurrentProcess = inCurrentProcess;
    }

}
