/*
 * Sends events to a content provider at authority "<package name>.neuron.storage" through
 * ContentResolver.call, using method "insert" to store, "require" to fetch a batch and "release"
 * to delete or free stored events. Arguments go in a Bundle under "i:" keys and replies come back
 * under "o:" keys, with "o:success" checked before a reply is read. A single Binder created in the
 * constructor goes with each require call and with inserts that expect a result. Each call catches
 * and logs any exception, so none reach the caller.
 */
package com.bilibili.lib.neuron.internal2.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.internal2.migration.IEventHandler;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

/**
 * Stores, retrieves and releases events through the neuron storage content provider.
 */
public final class EventHandler implements IEventHandler {

    private final static String TAG = "neuron2.handler";
    private final Context context;
    /**
     * Created once per handler and reused as "i:handle" on every request that carries it.
     */
    private final Binder binder;
    private final Uri uri;
    /**
     * Read once in the constructor; later changes to the runtime setting do not affect this
     * handler.
     */
    private final boolean highPriority;

    public EventHandler(Context context) {
        this.context = context;
        this.binder = new Binder();
        this.uri = Uri.parse("content://" + context.getPackageName() + ".neuron.storage");
        this.highPriority = NeuronRuntimeHelper.getInstance().enableHighPriority();
    }

    /**
     * Stamp events and save them to storage.
     */
    @Override
    public void handle(
            final List<NeuronEvent> events,
            final Function1<? super List<NeuronEvent>, Unit> callback) {
        // All events in one batch share a single timestamp.
        final long time = System.currentTimeMillis();
        final boolean isTesting = NeuronManager.getInstance().isTesting();

        for (final NeuronEvent event : events) {
            event.setSnGenTime(time); // ensure event's time
            if (isTesting) {
                event.mPolicy = 1; // enable testing
            }
        }

        // only when the main switch is on and at least one event is high priority,
        // the storage result is handled and reported back
        final boolean handleResult = highPriority && events.stream().anyMatch(NeuronEvent::isHighPriority);

        try {
            final Bundle params = new Bundle();
            // Copied into an ArrayList because Bundle.putParcelableArrayList only accepts that
            // type.
            params.putParcelableArrayList("i:events", new ArrayList<>(events));
            if (handleResult) {
                params.putBinder("i:handle", binder);
            }
            final Bundle result = context.getContentResolver().call(uri, "insert", null, params);
            if (handleResult) {
                if (result != null && result.getBoolean("o:success")) {
                    long[] ids = result.getLongArray("o:ids");
                    if (ids != null) {
                        // Ids are matched to events by position: ids[i] becomes the sn of
                        // events.get(i), e.g. ids {41, 42} give the first event sn 41 and the
                        // second 42.
                        for (int i = 0; i < ids.length; i++) {
                            events.get(i).setSn(ids[i]);
                        }
                    }
                }
                // Runs whenever a result was expected, even if the insert failed, in which case
                // the events keep their previous sn; batches with no high-priority event never
                // reach the callback.
                callback.invoke(events);
            }
        } catch (Exception e) {
            // An exception from the provider also skips the callback.
            NeuronLog.e(TAG, "", e);
        }
    }

    /**
     * Retrieve specific count of events from storage
     */
    @Override
    public List<NeuronEvent> retrieve(int policy, int batchSize) {
        List<NeuronEvent> events = Collections.emptyList();
        try {
            Bundle params = new Bundle();
            params.putBinder("i:handle", binder);
            params.putInt("i:policy", policy);
            params.putInt("i:batch_size", batchSize);
            final Bundle result = context.getContentResolver().call(uri, "require", null, params);
            if (result != null) {
                // Set before any read so the Parcelable events in the reply unmarshal with this
                // library's class loader.
                result.setClassLoader(EventHandler.class.getClassLoader());
            }
            // A null reply, a false o:success or a missing list all leave the empty list as the
            // result.
            if (result != null && result.getBoolean("o:success")) {
                events = result.getParcelableArrayList("o:events");
                if (events == null) {
                    events = Collections.emptyList();
                }
            }
        } catch (Exception e) {
            NeuronLog.e(TAG, "", e);
        }
        return events;
    }

    /**
     * Consume or fail events.
     *
     * @param events  events to be update
     * @param delete  delete or release these events
     * @param updTime whether these events are marked as tried
     */
    @Override
    public void update(List<NeuronEvent> events, boolean delete, boolean updTime) {
        try {
            Bundle params = new Bundle();
            // Collects each event's sn, in list order, into a long[], e.g. events with sn 3 and 8
            // give {3, 8}.
            params.putLongArray("i:ids", events.stream().map(NeuronEvent::getSn).collect(Collectors.toList()).stream().mapToLong(Long::longValue).toArray());
            params.putBoolean("i:delete", delete);
            params.putBoolean("i:tried", updTime);
            context.getContentResolver().call(uri, "release", null, params);
        } catch (Exception e) {
            NeuronLog.e(TAG, "", e);
        }
    }


}
