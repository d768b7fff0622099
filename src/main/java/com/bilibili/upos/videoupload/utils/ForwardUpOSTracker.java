/*
 * Fans each upload callback out to every tracker in a collection, so callers can hold one
 * UpOSTracker while several receive the events. Each method loops over the collection in its
 * iteration order and passes the same info map to each tracker. A tracker that throws stops
 * delivery to the trackers after it. The collection is stored by reference, so later changes to it
 * are seen by later calls.
 */
package com.bilibili.upos.videoupload.utils;

import java.util.Collection;
import java.util.Map;

public final class ForwardUpOSTracker implements UpOSTracker {
    private final Collection<UpOSTracker> trackers;

    public ForwardUpOSTracker(Collection<? extends UpOSTracker> trackers) {
        // An empty collection turns every callback into a no-op.
        this.trackers = (Collection<UpOSTracker>) trackers;
    }

    @Override
    public void onDelete(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onDelete(info);
        }
    }

    @Override
    public void onInit(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onInit(info);
        }
    }

    @Override
    public void onMerge(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onMerge(info);
        }
    }

    @Override
    public void onPartEnd(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onPartEnd(info);
        }
    }

    @Override
    public void onPartStart(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onPartStart(info);
        }
    }

    @Override
    public void onPause(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onPause(info);
        }
    }

    @Override
    public void onPreUpload(Map<String, String> info) {
        for (UpOSTracker tracker : trackers) {
            tracker.onPreUpload(info);
        }
    }
}
