/*
 * Turns each UpOS upload callback into a Neurons tracker event whose id embeds the stage name. The
 * callback's info map is passed through unchanged, and every override funnels into one private
 * helper.
 */
package com.bilibili.lib.upos.tracker

import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.upos.videoupload.utils.UpOSTracker

/**
 * Reports each stage of an UpOS upload to Neuron as a tracker event (nothing before Neurons is
 * initialized).
 */
class NeuronUpOSTracker : UpOSTracker {

    private fun track(stage: String, info: Map<String, String>) {
        // Events raised before Neurons is initialized are dropped, not queued.
        if (Neurons.hasInitialized) {
            // For stage "part-start" the event id becomes public.upos.part-start.track.
            Neurons.trackT(false, "public.upos.$stage.track", info)
        }
    }

    override fun onPreUpload(info: Map<String, String>) = track("preupload", info)

    override fun onInit(info: Map<String, String>) = track("init", info)

    override fun onPartStart(info: Map<String, String>) = track("part-start", info)

    override fun onPartEnd(info: Map<String, String>) = track("part-end", info)

    override fun onMerge(info: Map<String, String>) = track("merge", info)

    override fun onPause(info: Map<String, String>) = track("pause", info)

    override fun onDelete(info: Map<String, String>) = track("delete", info)
}
