/*
 * Holds one OGVTimelinePreferenceService found through ServiceLoader when the class is
 * initialized, and hands out that same object on every call. Discovery uses the interface's own
 * class loader.
 */
package com.bilibili.bangumi;

import java.util.ServiceLoader;

import kotlin.collections.m;

public final class OGVTimelinePreferenceServiceKt {
    private static final OGVTimelinePreferenceService ogvTimelinePreferenceService;

    // Picks the implementation registered through ServiceLoader.
    static {
        ServiceLoader<OGVTimelinePreferenceService> serviceLoader = ServiceLoader.load(OGVTimelinePreferenceService.class, OGVTimelinePreferenceService.class.getClassLoader());
        // The loader is iterated once here, so later registrations are not seen.
        ogvTimelinePreferenceService = m.c0(serviceLoader);
    }

    public static final OGVTimelinePreferenceService getOgvTimelinePreferenceService() {
        return ogvTimelinePreferenceService;
    }
}
