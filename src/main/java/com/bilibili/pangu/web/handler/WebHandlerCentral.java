/*
 * Singleton registry that maps fixed string ids to web handler instances, held in a static map
 * with two entries. Lookups return either one handler for an id or several handlers for a
 * comma-separated string of ids.
 */
package com.bilibili.pangu.web.handler;

import com.bilibili.pangu.base.web.RefreshWhenRealNameHandler;
import com.bilibili.pangu.base.web.WebHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class WebHandlerCentral {
    public static final WebHandlerCentral INSTANCE = new WebHandlerCentral();
    /**
     * Built once when the class loads, and each id maps to one shared handler instance, so every
     * lookup of the same id returns the same object.
     */
    private static final Map<String, WebHandler> handlers = MapsKt.mapOf(TuplesKt.to("help_and_feedback", new HelpAndFeedbackHandler()), TuplesKt.to("refresh_when_realname", new RefreshWhenRealNameHandler()));

    private WebHandlerCentral() {
    }

    /**
     * Returns null for any id that is not in the map.
     */
    public final WebHandler findHandlerById(String id) {
        return (WebHandler) handlers.get(id);
    }

    /** Looks up the handlers for a comma-separated list of ids, skipping unknown ones. */
    public final List<WebHandler> findHandlersByIds(String ids) {
        // Splits on commas without trimming, so "help_and_feedback, refresh_when_realname" finds
        // only the first handler. An empty string gives one empty part and an empty result, and a
        // repeated id adds its handler twice.
        List<String> parts = StringsKt.split(ids, new char[]{','}, false, 0);
        List<WebHandler> arrayList = new ArrayList<>();
        for (String part : parts) {
            WebHandler webHandler = (WebHandler) handlers.get(part);
            if (webHandler != null) {
                arrayList.add(webHandler);
            }
        }
        return arrayList;
    }
}
