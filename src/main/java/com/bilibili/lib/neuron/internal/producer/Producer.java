package com.bilibili.lib.neuron.internal.producer;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.storage.INeuronStorage;
import com.bilibili.lib.neuron.internal.storage.prefs.NeuronPrefHelper;
import com.bilibili.lib.neuron.internal.util.BriefKt;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.List;

/**
 * Gives events consecutive sequence numbers and timestamps, then saves the next unused number
 * through storage. The starting number comes from storage, or from prefs when storage returns 0.
 * Testing mode also forces policy 1 on the events.
 */
public class Producer {
    private static final String TAG = "neuron.producer";

    private final INeuronStorage storage;
    private final NeuronPrefHelper prefHelper;
    private long sn;

    public Producer(@NonNull INeuronStorage storage) {
        this.storage = storage;
        this.prefHelper = new NeuronPrefHelper();
        NeuronRuntimeHelper.getInstance().debug();
        // A stored value of 0 is taken as "none", so the prefs value is used instead.
        sn = storage.retriveSn();
        if (sn == 0) {
            sn = prefHelper.getSnFromPrefs();
        }
        NeuronLog.ifmt(TAG, "Producer init with sn=%d.", sn);
    }

    public void handle(@NonNull List<NeuronEvent> events) {
        long from = sn;
        for (NeuronEvent event : events) {
            // The increment happens after the number is read. Starting from 10 with three events
            // gives 10, 11 and 12, and leaves sn at 13.
            event.setSn(sn++);
            event.setSnGenTime(System.currentTimeMillis());
            if (NeuronManager.getInstance().isTesting()) {
                event.mPolicy = 1;
            }
        }
        // Saving after the loop stores the next number to assign, so numbering carries on from
        // there. An empty list saves sn unchanged and logs to as from minus one.
        storage.saveSn(sn);
        NeuronLog.ifmt(TAG, "handle set sn for %d events=%s, sn from=%d, to=%d.", events.size(), BriefKt.brief(events), from, sn - 1);
    }
}
