/*
 * Singleton that coordinates event reporting. Incoming events go to an `IEventHandler` chosen once
 * from a runtime migration flag: either the local `CompatInnerEventHandler` or a context-based
 * `EventHandler`. A self-rescheduling poll on worker handler 1 pulls stored batches and gives them
 * to `Consumer`. `Consumer` reports each result back through `onConsumed`, which updates the event
 * handler and, for attempted sends, also updates statistics, traffic policy, watchers and the
 * monitor. High-priority batches skip polling through `consumeCallback`: they are sent at once, or
 * deferred until the remote buvid is ready. `TrafficPolicy` supplies the poll interval and batch
 * size on every round.
 */
package com.bilibili.lib.neuron.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.api.NeuronBuvidReceiver;
import com.bilibili.lib.neuron.api.NeuronWatcher;
import com.bilibili.lib.neuron.internal.consumer.ConsumeResult;
import com.bilibili.lib.neuron.internal.consumer.Consumer;
import com.bilibili.lib.neuron.internal.consumer.OnConsumed;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.monitor.NeuronMonitor;
import com.bilibili.lib.neuron.internal.traffic.Statistics;
import com.bilibili.lib.neuron.internal.traffic.TrafficPolicy;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.internal2.handler.EventHandler;
import com.bilibili.lib.neuron.internal2.migration.IEventHandler;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.lib.neuron.util.Network;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NeuronHandler implements OnConsumed {
    private static final String TAG = "neuron.handler";
    /**
     * Set to true as the last constructor step, so `hasInited` reports whether the singleton has
     * finished construction.
     */
    private static AtomicBoolean sInited = new AtomicBoolean(false);
    /**
     * Tags the poll message so that `schedulePoll` can detect one that is already queued.
     */
    private static final int MSG_CONSUME = 0x222333;

    /**
     * The instance is created on the first `getInstance` call, and JVM class initialization makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final NeuronHandler INSTANCE = new NeuronHandler();
    }

    private final IEventHandler eventHandler;
    private final Consumer consumer;
    /**
     * Passed along with every batch to `eventHandler.handle`, which invokes it for batches that
     * need immediate sending.
     */
    private final Function1<? super List<NeuronEvent>, Unit> consumeCallback;
    private final Handler workHandler;

    private final Statistics statistics;
    private final TrafficPolicy trafficPolicy;
    private final NeuronMonitor monitor;

    private NeuronHandler() {
        if (!NeuronRuntimeHelper.getInstance().migrationToProvider()) {
            eventHandler = new CompatInnerEventHandler();
        } else {
            eventHandler = new EventHandler(NeuronRuntimeHelper.getInstance().getContext());
        }

        consumer = new Consumer(this);

        consumeCallback = this::handleHighPriority;

        workHandler = HandlerThreads.getHandler(1);

        statistics = Statistics.getInstance();

        trafficPolicy = TrafficPolicy.INSTANCE;

        monitor = NeuronMonitor.getInstance();

        NeuronRuntimeHelper.getInstance().debug();

        NeuronRuntimeHelper.getInstance().enableHighPriority();
        // Queues the first poll. After that, each poll run queues the next one itself.
        schedulePoll();
        sInited.set(true);
    }

    /**
     * The `context` argument is ignored. The singleton takes its context from
     * `NeuronRuntimeHelper` instead.
     */
    public static NeuronHandler getInstance(Context context) {
        return Holder.INSTANCE;
    }

    /**
     * Exceptions from `consumeEvents` are logged and swallowed, so `schedulePoll` still runs and
     * polling never stops after a failed round.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The counter is incremented before consuming, so the first round checks
            // `isTimedConsumeRound` with a count of 1.
            pollCount++;
            NeuronLog.ifmt(TAG, "Polling to consume neuron events c=%d.", pollCount);
            try {
                consumeEvents();
            } catch (Exception e) {
                NeuronLog.e(TAG, e.getMessage());
            }
            schedulePoll();

        }
    };

    private void consumeReceivedEvents(List list) {
        NeuronLog.i(TAG, "get receiver ,consume" + list);
        consumer.consume(1, list);
    }

    private void consumeOnWorkerThread(List list) {
        HandlerThreads.getHandler(1).post(() -> consumeReceivedEvents(list));
    }

    /**
     * If the remote buvid is not ready, an observer holds the batch. When notified, it posts the
     * consume to worker handler 1 rather than running it on the notifying thread. Both branches
     * consume with policy 1.
     */
    private Unit handleHighPriority(List list) {
        if (NeuronRuntimeHelper.getInstance().remoteBuvidReady()) {
            NeuronLog.i(TAG, "handle high priority event with remote buvid ready");
            consumer.consume(1, list);
        } else {
            NeuronLog.i(TAG, "handle high priority event later after remote buvid ready");
            NeuronBuvidReceiver.addObserver(() -> {
                consumeOnWorkerThread(list);
            });
        }
        return null;
    }

    @AnyThread
    private void schedulePoll() {
        // Skips queuing when a poll message is already pending, so the constructor call and the
        // self-reschedule cannot stack two polls.
        if (workHandler.hasMessages(MSG_CONSUME)) {
            return;
        }
        // Attaching `pollTask` as the message callback makes the handler run it. The `what` tag
        // set next is what lets `hasMessages` find it.
        Message msg = Message.obtain(workHandler, pollTask);
        msg.what = MSG_CONSUME;

        // The interval is read again on every scheduling, so a change from `trafficPolicy.update`
        // takes effect on the next round.
        workHandler.sendMessageDelayed(msg, trafficPolicy.getInterval());
    }

    private int pollCount;

    public static boolean hasInited() {
        return sInited.get();
    }

    /**
     * For example, if `timed()` returns 5, rounds 5, 10, 15 and so on also consume policy 2.
     */
    private boolean isTimedConsumeRound() {
        return pollCount % trafficPolicy.timed() == 0;
    }

    /**
     * Each round retrieves up to one batch size per policy: policy 1 first, then policy 2 on timed
     * rounds, then policy 0. When the network is down nothing is retrieved, so events stay with
     * the event handler until a later round.
     */
    private void consumeEvents() {
        if (Network.isConnected()) {
            int batch = trafficPolicy.getBatchSize();
            consumer.consume(1, eventHandler.retrieve(1, batch));
            if (isTimedConsumeRound()) {
                consumer.consume(2, eventHandler.retrieve(2, batch));
            }
            consumer.consume(0, eventHandler.retrieve(0, batch));
        } else {
            NeuronLog.w(TAG, "consume check network disconnected");
        }

    }


    public void handle(List<NeuronEvent> events) {
        eventHandler.handle(events, consumeCallback);
    }

    /**
     * Wraps the single event in a new mutable list and takes the same path as a batch.
     */
    public void handle(NeuronEvent event) {
        List<NeuronEvent> events = new ArrayList<>();
        events.add(event);
        handle(events);
    }


    @Override
    public void onConsumed(@NonNull ConsumeResult result) {
        // The event handler is updated for every result, including untried ones.
        // `CompatInnerEventHandler` ignores the untried ones itself.
        eventHandler.update(result.getEvents(), result.isSucceed(), result.isTried());

        // Only attempted sends feed statistics, congestion-based traffic adjustment, watchers and
        // the monitor.
        if (result.isTried()) {
            statistics.update(result.policy(), result.isSucceed(), result.getContentLength());
            trafficPolicy.update(result.isCongestion());
            NeuronWatcher.notifyObservers(result);
            monitor.onConsumed(result.policy(), result.isSucceed(), result.getEventCount());
        }
    }

    public void redirect(@NonNull RedirectConfig config) {
        consumer.redirect(config);
    }


}
