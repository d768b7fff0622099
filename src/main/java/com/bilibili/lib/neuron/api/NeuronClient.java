/*
 * Queues analytics events on a worker handler, groups them into batches of up to six, and hands
 * them to a reporting service started by an Intent. report filters by whitelist or sampling and
 * posts to the worker thread. There processEvent stamps the public header, and bufferEvent either
 * flushes at once or arms a one-second delayed flush. flush turns the buffer into one event or a
 * list and posts it to the main handler, which starts the remote service when an independent
 * process exists and otherwise falls back to the local service. When every start fails, the events
 * are reported as lost and, if enabled, saved through NeuronHandler on the worker thread.
 */
package com.bilibili.lib.neuron.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.api.biz.apm.EventIdConstsKt;
import com.bilibili.lib.neuron.internal.NeuronHandler;
import com.bilibili.lib.neuron.internal.NeuronLocalService;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;
import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.monitor.NeuronMonitor;
import com.bilibili.lib.neuron.internal.util.BriefKt;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

class NeuronClient {
    private static final String TAG = "neuron.client";
    private static final int POLL_DELAY_MS = 1000; // Poll delay of high-frequency events
    private static final int BATCH_COUNT = 6;
    private static final int BATCH_EVENT_ID = 2814515;
    /**
     * Static, so every NeuronClient in the process shares it. After a remote start fails it is set
     * false, nothing shown sets it back, and later events go straight to the local service.
     */
    private static boolean mEnableRemoteService = true;

    private final boolean debug;
    private final boolean saveLostEvent;
    private final NeuronEvent[] eventBuffer;// Batch of high-frequency events
    /**
     * Number of filled slots in eventBuffer, from 0 to BATCH_COUNT. Both fields are touched only
     * by tasks running on workHandler (processEvent and flushTask), so they need no locking.
     */
    private int eventCount;

    private final Handler workHandler, mainHandler;
    /**
     * Runs on workHandler when the delayed batch message fires. The count check skips the flush
     * when a full batch already emptied the buffer before the timer went off.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (eventCount > 0) {
                flush();
            }
        }
    };

    private final Context context;

    @Nullable
    private RedirectConfig redirectConfig;

    public NeuronClient(Context context) {
        this.context = context;
        workHandler = HandlerThreads.getHandler(1);
        mainHandler = HandlerThreads.getHandler(0);
        eventBuffer = new NeuronEvent[BATCH_COUNT];
        debug = NeuronRuntimeHelper.getInstance().debug();
        saveLostEvent = NeuronRuntimeHelper.getInstance().enableSaveLostEvent();
    }

    private void bufferEvent(NeuronEvent event) {
        // Crash events skip batching and the delay and are sent straight away on the calling
        // worker thread.
        if (EventIdConstsKt.isCrash(event.mEventId)) {
            fireEventToService(event);
            return;
        }
        try {
            // Guards the array write below so that index BATCH_COUNT is never written; flush
            // always resets eventCount in its finally block.
            if (eventCount >= BATCH_COUNT) {
                flush();
            }
            eventBuffer[eventCount++] = event;
            // Example: the sixth event lands in slot 5, eventCount becomes 6 and the batch goes
            // out now. With fewer events, the timer sends them about a second after the first one.
            if (eventCount == BATCH_COUNT) {
                flush();
            } else {
                scheduleFlush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write common fields to each reported event
     */
    private void attachPublicHeader(@NonNull NeuronEvent event) {
        event.mPublicHeader = NeuronRuntimeHelper.getInstance().getPublicHeader();
    }

    @MainThread
    private void fireEventToService(@NonNull NeuronEvent event) {
        NeuronLog.i(TAG, "doFireEvent event=" + BriefKt.brief(event));
        Intent intent = new Intent();
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID", event.mEventId);
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA", event);
        String uuid = UUID.randomUUID().toString();
        intent.putExtra("com.bilibili.EXTRA_NEURON_INTENT_UUID", uuid);
        if (redirectConfig != null) {
            intent.putExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG", redirectConfig);
        }

        // Events marked for the current process skip the remote service and go straight to the
        // local one.
        if (event.mReportInCurrentProcess) {
            NeuronLog.i(TAG, "doFireEvent report in local process");
        } else if (NeuronRuntimeHelper.getInstance().hasIndependentProcess() && mEnableRemoteService) {
            intent.setClass(context, NeuronRemoteService.class);
            if (startServiceSafely(intent, true)) {
                NeuronLog.i(TAG, "doFireEvent start remote service succeeded intent=" + uuid);
                return;
            } else {
                // One failed remote start disables the remote path for every later event in the
                // process, and this event falls through to the local service below.
                mEnableRemoteService = false;
            }
        }
        intent.setClass(context, NeuronLocalService.class);
        if (startServiceSafely(intent, false)) {
            NeuronLog.i(TAG, "doFireEvent start local service succeeded intent=" + uuid);
        } else {
            // start service failed
            NeuronLog.efmt(TAG, "doFireEvent start service intent=%s failed, handle lost event", uuid);
            // Reached only when the local start also failed, so the event has no other path.
            NeuronRuntimeHelper.getInstance().reportLostEvent(event);
            if (saveLostEvent) {
                saveLostEventToStorage(event);
                NeuronLog.w(TAG, "doFireEvent lost event save to storage");
            }
        }
    }

    @MainThread
    private void fireEventOnMainThread(NeuronEvent event) {
        NeuronLog.i(TAG, "fireEvent to main thread event=" + BriefKt.brief(event));
        // Posting defers the send to the main thread; crash events call fireEventToService
        // directly instead.
        mainHandler.post(() -> dispatchFireEvent(event));
    }

    private void fireEvents(ArrayList<NeuronEvent> events) {
        NeuronLog.ifmt(TAG, "fireEvents to main thread %d events=%s", events.size(), BriefKt.brief(events));
        mainHandler.post(new Runnable() {
            @Override
            @MainThread
            public void run() {
                NeuronLog.ifmt(TAG, "fireEvents %d events=%s", events.size(), BriefKt.brief(events));
                try {
                    Intent intent = new Intent();
                    Iterator<NeuronEvent> iterator = events.iterator();
                    // Events that must be handled in the current process are removed here and
                    // reposted one by one through fireEventOnMainThread, so the batch intent
                    // carries only the rest.
                    while (iterator.hasNext()) {
                        NeuronEvent event = iterator.next();
                        if (event.mReportInCurrentProcess) {
                            fireEventOnMainThread(event);
                            iterator.remove();
                        }
                    }

                    String uuid = UUID.randomUUID().toString();
                    intent.putParcelableArrayListExtra("com.bilibili.EXTRA_NEURON_ARRAY_DATA", events);
                    intent.putExtra("com.bilibili.EXTRA_NEURON_INTENT_UUID", uuid);
                    if (redirectConfig != null) {
                        intent.putExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG", redirectConfig);
                    }

                    if (NeuronRuntimeHelper.getInstance().hasIndependentProcess() && mEnableRemoteService) {
                        intent.setClass(context, NeuronRemoteService.class);
                        if (startServiceSafely(intent, true)) {
                            NeuronLog.i(TAG, "fireEvents start remote service succeeded intent=" + uuid);
                            // Returning here skips the local fallback and the lost-event handling
                            // for this batch.
                            return;
                        } else {
                            mEnableRemoteService = false;
                        }
                    }
                    intent.setClass(context, NeuronLocalService.class);
                    if (startServiceSafely(intent, false)) {
                        NeuronLog.i(TAG, "fireEvents start local service succeeded intent=" + uuid);
                    } else {
                        // start service failed
                        NeuronLog.efmt(TAG, "fireEvents start service intent=%s failed, handle lost event", uuid);
                        // Each remaining event is reported as lost on its own, then the whole list
                        // is stored in one task.
                        for (NeuronEvent event : events) {
                            NeuronRuntimeHelper.getInstance().reportLostEvent(event);
                        }
                        if (saveLostEvent) {
                            saveLostEventsToStorage(events);
                            NeuronLog.w(TAG, "fireEvents lost event save to  storage");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dispatchFireEvent(NeuronEvent event) {
        fireEventToService(event);
    }

    /**
     * Log the event, attach the public header and put it into the batch buffer
     */
    private void processEvent(NeuronEvent event) {
        logEventRelease(event);
        attachPublicHeader(event);
        bufferEvent(event);
    }

    private void logEventRelease(NeuronEvent event) {
        // Logging in release mode
        if (!debug) {
            NeuronRuntimeHelper.getInstance().logEventRelease(event);
        }
    }

    /**
     * whether to report by sample and whitelist
     * @param eventId the target eventId
     */
    private boolean shouldReport(String eventId) {
        // Whitelisted clients report everything; others keep an event only if sampling for its id
        // passes.
        return Neurons.INSTANCE.inWhiteList() || NeuronRuntimeHelper.getInstance().sample(eventId);
    }

    // region lost event
    @MainThread
    private void saveLostEventToStorage(@NonNull NeuronEvent event) {
        // The storage work runs on workHandler, not on the main thread that noticed the failure.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                NeuronHandler.getInstance(context).handle(event);
            }
        });
    }

    @MainThread
    private void saveLostEventsToStorage(@NonNull ArrayList<NeuronEvent> events) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                NeuronHandler.getInstance(context).handle(events);
            }
        });
    }
    // endregion

    private void scheduleFlush() {
        // Only one delayed flush is pending at a time, so events arriving within the window join
        // the same batch. Example: events at 0, 200 and 400 ms are sent together about 1000 ms
        // after the first.
        if (workHandler.hasMessages(BATCH_EVENT_ID)) {
            return;
        }
        // Setting flushTask as the message callback and BATCH_EVENT_ID as what lets the
        // hasMessages check above find the pending flush.
        Message msg = Message.obtain(workHandler, flushTask);
        msg.what = BATCH_EVENT_ID;
        workHandler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + POLL_DELAY_MS);
    }

    @MainThread
    private boolean startServiceSafely(Intent intent, boolean forRemote) {
        try {
            ComponentName componentName = context.startService(intent);
            // A null ComponentName also counts as failure, but only a thrown error is traced, with
            // code 3003 for the remote service and 3002 for the local one.
            if (componentName != null) {
                return true;
            }
        } catch (Throwable t) {
            NeuronLog.e(TAG, "startService with throwable t=" + t.getStackTrace());
            int traceCode = forRemote ? 3003 : 3002;
            NeuronMonitor.getInstance().traceException(new NeuronException(t.getMessage(), traceCode));
        }
        return false;
    }

    private void flush() {
        // A single event goes out on its own path without a second isValid check. Larger batches
        // drop null and invalid entries.
        if (eventCount == 1) {
            try {
                NeuronEvent event = eventBuffer[0];
                if (event != null) {
                    fireEventOnMainThread(event);
                }
            } finally {
                eventBuffer[0] = null;
                eventCount = 0;
            }
        } else {
            try {
                // Slots are cleared while copying, so the buffer holds no references after the
                // flush; the list may end up shorter than eventCount.
                ArrayList<NeuronEvent> events = new ArrayList<>(eventCount);
                for (int i = 0; i < eventCount; i++) {
                    NeuronEvent event = eventBuffer[i];
                    if (event != null && event.isValid()) {
                        events.add(event);
                    }
                    eventBuffer[i] = null;
                }
                fireEvents(events);
            } finally {
                eventCount = 0;
            }
        }
    }

    public void redirect(@NonNull RedirectConfig config) {
        NeuronLog.ifmt(TAG, "Redirect with config %s.", config);
        // Applies to every later intent built by fireEventToService and fireEvents until it is
        // replaced.
        this.redirectConfig = config;
    }

    public void report(NeuronEvent event) {
        // A null context, a null event or an invalid event is dropped silently, before sampling.
        if (context != null && event != null && event.isValid()) {
            if (!shouldReport(event.mEventId)) {
                NeuronLog.w("neuron.api", "report discard event=" + BriefKt.brief(event) + " by sample or filter.");
                return;//discard event by sample or filter
            }
            if (debug) {// Clear text event indicating debug mode
                NeuronLog.i("neuron.api", NeuronRuntimeHelper.getInstance().toJSONString(event));
            }
            // Everything after filtering, including buffer access, runs on workHandler, which
            // keeps eventBuffer on one thread.
            workHandler.post(() -> processEvent(event));
        }
    }
}
