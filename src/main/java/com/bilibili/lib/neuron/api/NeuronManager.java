/*
 * Holds the process-wide entry point that validates events, passes them to callbacks and forwards
 * them to a lazily built NeuronClient. setContext must run before the first schedule: getClient
 * captures the context once, and a client built with a null context drops every report. Config is
 * read on handler 1 from a key-value store, so preferences stays null until that task runs, and
 * the writers that need it do nothing before then. In debug mode each scheduled event is checked
 * for a nonzero pid and for a category matching its id suffix.
 */
package com.bilibili.lib.neuron.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.blkv.BLKV;
import com.bilibili.lib.neuron.internal.ReportLogIds;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NeuronManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile NeuronManager INSTANCE = null;

    private volatile NeuronClient client;
    /**
     * Copy-on-write lets schedule iterate the callbacks while other threads add or remove them.
     */
    private List<NeuronReportCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> highPriorityEventIds;
    private final boolean highPriorityEnabled;

    @Nullable
    private SharedPreferences preferences;
    private Context context;

    private boolean debug;
    private boolean testing;

    /**
     * Judge if the category of the event matches the event name suffix
     */
    private boolean isValidEventCategory(NeuronEvent event) {
        String id = event.mEventId;
        if (id != null) {
            // Example: "main.home.show" passes with category 3 but fails with 2. Category 7
            // requires that none of the known suffixes match, and a null id or any other category
            // passes.
            switch (event.getEventCategory()) {
                case 0:
                    return id.endsWith(".other");
                case 1:
                    return id.endsWith(".pv");
                case 2:
                    return id.endsWith(".click");
                case 3:
                    return id.endsWith(".show");
                case 4:
                    return id.endsWith(".sys");
                case 5:
                    return id.endsWith(".track");
                case 7:
                    return !(id.endsWith(".other") || id.endsWith(".pv") || id.endsWith(".click") || id.endsWith(".show") ||
                            id.endsWith(".sys") || id.endsWith(".track") || id.endsWith(".player"));
                case 9:
                    return id.endsWith(".player");
                default:
                    return true;
            }
        }
        return true;
    }

    private void assertValidEvent(NeuronEvent event) {
        if (NeuronRuntimeHelper.getInstance().getPublicStaticHeader().pid == 0) {
            NeuronLog.e("neuron.api", "Error pid: you must set proper pid(appid) when using Neuron!");
            throw new AssertionError("Error pid: you must set proper pid(appid) when using Neuron!");
        }
        // The category check applies only to events carrying the UBT log id.
        if (ReportLogIds.INSTANCE.getUbtId().equals(event.mLogId) && !isValidEventCategory(event)) {
            NeuronLog.e("neuron.api", "Error event category! event: " + event.mEventId + ", category: " + event.getEventCategory());
            throw new AssertionError("Error event category! event: " + event.mEventId + ", category: " + event.getEventCategory());
        }
    }

    private NeuronClient getClient() {
        // Double-checked locking on the volatile field builds the client once, using whatever
        // context is set at that moment.
        if (client == null) {
            synchronized (NeuronManager.class) {
                if (client == null) {
                    client = new NeuronClient(context);
                }
            }
        }
        return client;
    }

    private void loadConfig() {
        preferences = BLKV.getBLSharedPreferences(context,
                "neuron_config",
                true,
                0);

        // testing reflects the stored flag only after this task runs; until then it keeps its
        // earlier value.
        testing = preferences.getBoolean("is_testing", false);
    }

    private NeuronManager() {
        highPriorityEventIds = NeuronRuntimeHelper.getInstance().HighPriorityList();
        highPriorityEnabled = NeuronRuntimeHelper.getInstance().enableHighPriority();
    }

    public static NeuronManager getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (NeuronManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new NeuronManager();
            }
        }
        return INSTANCE;
    }

    public void addCallback(NeuronReportCallback callback) {
        // Duplicate registrations are skipped, so a callback sees each event once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final boolean isTesting() {
        return testing;
    }

    public void persistTesting(boolean newTesting) {
        if (preferences != null) {
            // Writes only the stored flag; isTesting does not change until setTesting or the next
            // loadConfig.
            preferences.edit().putBoolean("is_testing", newTesting).apply();
        }
    }

    void redirect(RedirectConfig config) {
        // Redirects are ignored outside debug mode.
        if (debug) {
            getClient().redirect(config);
        }
    }

    public void removeCallback(NeuronReportCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Internal use only
     */
    void schedule(NeuronEvent event) {
        // Validate each event in debug mode
        if (debug) {
            assertValidEvent(event);
        }
        for (NeuronReportCallback callback : callbacks) {
            // Callbacks see the event before the high-priority flag is set and before sampling, so
            // they also get events the client later discards.
            callback.handleEvent(event);
        }

        //Set high priority attribute for event
        if (highPriorityEnabled && highPriorityEventIds.contains(event.mEventId)) {
            event.setHighPriority(true);
        }
        getClient().report(event);
    }

    void setContext(@NonNull final Context context) {
        this.context = context;
        HandlerThreads.getHandler(1).post(this::loadConfig);
    }

    @SuppressLint("ApplySharedPref")
    void setCustomReportIP(String ip) {
        if (preferences == null) {
            // Preferences not loaded yet
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            // An empty or null ip clears the override, and commit writes synchronously.
            preferences.edit().remove("custom_ip").commit();
        } else {
            preferences.edit().putString("custom_ip", ip).commit();
        }
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    @SuppressLint("ApplySharedPref")
    void setUUID(String uuid) {
        // An empty uuid, or preferences not yet loaded, leaves the stored value untouched.
        if (!TextUtils.isEmpty(uuid) && preferences != null) {
            preferences.edit().putString("test_uuid", uuid).commit();
        }
    }
}
