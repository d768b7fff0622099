/*
 * Android service that receives events through Intent extras and forwards them to the
 * `NeuronHandler` singleton on worker handler 1. `onStartCommand` posts one consume task per
 * intent and re-arms a self-stop timer. As a result, the service stops 2 minutes after the last
 * intent that carried data, or 30 seconds after a null intent. Each task handles a single event,
 * an event list, or both, and marks them as net-forbidden when network permission is not allowed.
 * It then sets testing mode from a redirect config or from stored preferences. Any throwable is
 * logged and traced together with the event id, when that was read.
 */
package com.bilibili.lib.neuron.internal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.blkv.BLKV;
import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.util.BriefKt;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Neuron service that handle all incoming events
 */
public abstract class NeuronService extends Service {
    private static final String TAG = "neuron.service";

    /**
     * Incoming neuron event passed by this extra.
     * <p>
     * Value of this data should be {@link NeuronEvent}
     *
     * @see NeuronEvent
     */
    public static final String EXTRA_NEURON_DATA = "com.bilibili.EXTRA_NEURON_DATA";

    /**
     * Incoming neuron event passed by this extra.
     *
     * <p>
     * Value of this data should be {@code List<NeuronEvent>}
     *
     * @see NeuronEvent
     */
    public static final String EXTRA_NEURON_ARRAY_DATA = "com.bilibili.EXTRA_NEURON_ARRAY_DATA";

    /**
     * Incoming neuron event eventId
     *
     * <p>
     * eventId string
     *
     * @see String
     */
    public static final String EXTRA_NEURON_DATA_EVENT_ID = "com.bilibili.EXTRA_NEURON_DATA_EVENT_ID";

    /**
     * Incoming request for redirect. this will update current redirect config.
     *
     * <p>
     * Value of this data should be {@link RedirectConfig}
     *
     * @see RedirectConfig
     */
    public static final String EXTRA_NEURON_REDIRECT_CONFIG = "com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG";

    /**
     * Incoming neuron event intent uuid
     *
     * <p>
     * intent uuid string
     *
     * @see String
     */
    public static final String EXTRA_NEURON_INTENT_UUID = "com.bilibili.EXTRA_NEURON_INTENT_UUID";

    /**
     * Written into an event's public header `net` field when network permission is not allowed.
     */
    private static final int NET_STATUS_FORBIDDEN = -1;

    public NeuronService() {
        NeuronRuntimeHelper.getInstance().debug();
    }

    /**
     * Consume tasks and `stopTask` share this handler's queue, so a consume task runs before a
     * stop timer that was posted after it.
     */
    Handler handler = HandlerThreads.getHandler(1);

    @Nullable
    private List<NeuronEvent> prepareEvents(@Nullable List<NeuronEvent> events) {
        if (events == null) {
            return null;
        }
        List<NeuronEvent> neuronEvents = new ArrayList<>();
        for (NeuronEvent item : events) {
            if (item != null) {
                applyNetPolicy(item);
                neuronEvents.add(item);
            } else {
                NeuronLog.e(TAG, "Receive null item from list.");
            }
        }
        return neuronEvents;
    }

    private boolean checkNetPermission() {
        return NeuronRuntimeHelper.getInstance().isNetPermissionAllowed();
    }

    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @MainThread
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any pending stop, so each new intent restarts the stop countdown instead of
        // adding a second timer.
        handler.removeCallbacks(stopTask);
        if (intent != null) {
            NeuronLog.i(TAG, "onStartCommand intent=" + intent.getStringExtra(EXTRA_NEURON_INTENT_UUID));
            Runnable task = createConsumeTask(intent);
            handler.post(task);
            handler.postDelayed(stopTask, 120000 /* 2 minutes */);
        } else {
            // A null intent carries nothing to consume, so the service stops after the shorter
            // delay.
            handler.postDelayed(stopTask, 30000 /* 30 seconds */);
        }
        // With `START_NOT_STICKY`, the system does not recreate the service after killing it
        // unless intents are still pending.
        return START_NOT_STICKY;
    }

    @NonNull
    private Runnable createConsumeTask(Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                // Declared outside the `try` block so the catch block can attach the id to the
                // traced exception.
                String eventId = null;
                try {
                    eventId = intent.getStringExtra(EXTRA_NEURON_DATA_EVENT_ID);
                    // The single-event and list extras are both read and both handled, so one
                    // intent may deliver events through both.
                    NeuronEvent event = intent.getParcelableExtra(EXTRA_NEURON_DATA);
                    ArrayList<NeuronEvent> events = intent.getParcelableArrayListExtra(EXTRA_NEURON_ARRAY_DATA);
                    List<NeuronEvent> eventList = prepareEvents(events);
                    RedirectConfig redirectConfig = intent.getParcelableExtra(EXTRA_NEURON_REDIRECT_CONFIG);

                    boolean toHandled = false;
                    if (event != null) {
                        // The single event bypasses `prepareEvents`, so the net policy is applied
                        // to it here.
                        applyNetPolicy(event);
                        NeuronLog.i(TAG, "Incoming single event=" + BriefKt.brief(event));
                        NeuronHandler.getInstance(NeuronService.this).handle(event);
                        toHandled = true;
                    }

                    if (eventList != null && !eventList.isEmpty()) {
                        NeuronLog.i(TAG, "Incoming " + eventList.size() + " events=" + BriefKt.brief(eventList));
                        NeuronHandler.getInstance(NeuronService.this).handle(eventList);
                        toHandled = true;
                    }

                    // A missing event is only logged. A redirect config and the testing flag are
                    // still processed below.
                    if (!toHandled) {
                        NeuronLog.e(TAG, "Incoming without event");
                    }

                    // A redirect config always switches testing mode on. Without one, testing mode
                    // comes from `is_testing` in the `neuron_config` preferences, defaulting to
                    // false.
                    if (redirectConfig != null) {
                        NeuronHandler.getInstance(NeuronService.this).redirect(redirectConfig);
                        NeuronManager.getInstance().setTesting(true);
                    } else {
                        SharedPreferences preferences = BLKV.getBLSharedPreferences(
                                NeuronService.this,
                                "neuron_config",
                                true,
                                Context.MODE_PRIVATE);
                        NeuronManager.getInstance()
                                .setTesting(preferences.getBoolean("is_testing", false));
                    }
                } catch (Throwable t) {
                    NeuronLog.e(TAG, "Incoming with throwable t=", t);

                    // The map stays empty when the failure happened before the event id was read.
                    Map<String, String> eventMap = new HashMap<>();
                    if (eventId != null) {
                        eventMap.put("eventId", eventId);
                    }
                    NeuronRuntimeHelper.getInstance().traceException(t, eventMap);
                }
            }
        };
    }

    /**
     * Mutates the event in place. When permission is allowed, the `net` value is left untouched.
     */
    private void applyNetPolicy(NeuronEvent item) {
        if (!checkNetPermission()) {
            item.mPublicHeader.net = NET_STATUS_FORBIDDEN;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound. It works only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the pending stop so it does not fire after the service is destroyed.
        handler.removeCallbacks(stopTask);
        super.onDestroy();
    }
}
