/*
 * Entry point for sending a batch: it asks the HTTP poster whether the batch may go now and hands
 * it over if so; otherwise it reports the whole batch back through the same OnConsumed callback
 * the poster uses. Callers therefore get results only through the callback, never as return
 * values.
 */
package com.bilibili.lib.neuron.internal.consumer;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.consumer.remote.NeuronHttpPoster;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.util.BriefKt;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;

/**
 * 内部持有NeuronHttpPoster投递事件，然后告知回调
 */
public class Consumer {
    private static final String TAG = "neuron.consumer";

    @NonNull
    private       Consume     poster;
    private       OnConsumed  callback; // 消费结果回调
    private final boolean     debug = NeuronRuntimeHelper.getInstance().debug();

    public Consumer(OnConsumed consumed) {
        this.poster = new NeuronHttpPoster(consumed);
        this.callback = consumed;
    }

    /**
     * Consume给一组事件进行投递，你需要在consume结果时检测结果内的事件状态
     */
    public void consume(int policy, @NonNull List<NeuronEvent> events) {
        // The poster's shouldContinue applies the traffic policy; a false answer means no request
        // is made and the result is marked ERROR_NOT_CONTINUE, so isTried is false.
        if (poster.shouldContinue(policy, events.size())) {
            poster.consume(policy, events);
            // 调试模式事件发送异常时长进行检测
            if (debug) {
                for (NeuronEvent event : events) {
                    long now = System.currentTimeMillis();
                    // Warns about events created more than ten seconds ago; e.g. an event whose
                    // mCTime lies 15000 ms in the past is logged with cost=15.
                    if (now - event.mCTime > 10 * 1000) {
                        NeuronLog.w(TAG, "consume event=" + BriefKt.brief(event) + " ctime=" + event.mCTime + " cost=" + ((now - event.mCTime) / 1000));
                    }
                }
            }
        } else {
            // 不能发送返回结果时需要执行回调，而且需要将对应的结果通知回去
            callback.onConsumed(new ConsumeResult(events, ConsumeResult.ERROR_NOT_CONTINUE));
        }
    }

    /**
     * redirect http post api for test
     */
    public void redirect(@NonNull RedirectConfig config) {
        // Stored by the poster and applied only while testing mode is on.
        poster.redirect(config);
    }
}
