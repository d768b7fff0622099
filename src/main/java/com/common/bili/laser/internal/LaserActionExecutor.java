/*
 * Collects named actions and named action classes into two maps fed by callers.
 */
package com.common.bili.laser.internal;

import android.content.Context;

import com.common.bili.laser.api.ReportClient;

import java.util.HashMap;
import java.util.Map;

public class LaserActionExecutor {

    private Map<String, androidx.core.util.Consumer<Object>> actionMap = new HashMap<>();

    private Map<String, Class<Object>> actionClassMap = new HashMap<>();

    public LaserActionExecutor(Context context) {
        new ReportClient();
    }

    /**
     * Merges with putAll, so a name already present is replaced by the new value; a null map only
     * logs a warning and leaves the registry untouched.
     */
    public void registerActionClasses(Map<String, Class<Object>> actions) {
        if (actions == null) {
            LaserLogger.instance.w("LaserActionExecutor", "actionClass map is null");
            return;
        }
        actionClassMap.putAll(actions);
    }

    /**
     * Same merge and null rules as registerActionClasses, applied to the consumer map.
     */
    public void registerActions(Map<String, androidx.core.util.Consumer<Object>> actions) {
        if (actions == null) {
            LaserLogger.instance.w("LaserActionExecutor", "actionClass map is null");
            return;
        }
        actionMap.putAll(actions);
    }
}
