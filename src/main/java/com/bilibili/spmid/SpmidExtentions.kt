/*
 * Extension helpers that attach a referring spm id to route requests under the "key_spm_refer"
 * extra, and gather tracking params from a view and its ancestors through a wrapper kept in the
 * view's tag.
 */
package com.bilibili.spmid

import android.view.View
import com.bilibili.lib.blrouter.RouteRequest

fun RouteRequest.appendSPMId(spmid: String?): RouteRequest {
    return newBuilder().extras {
        // A null spmid is written as an empty string, so the key is still present.
        it.put("key_spm_refer", if (spmid == null) "" else spmid)
    }.build()
}

fun RouteRequest.Builder.appendSPMId(spmid: String?): RouteRequest.Builder {
    return extras {
        it.put("key_spm_refer", if (spmid == null) "" else spmid)
    }
}

fun View.getSPMInfo(): SPMInfo {
    val info = SPMInfo()
    trackNodeWrapper?.fillTrackParams()?.apply {
        info.append(first, second)
    }
    // Walks up every ancestor that is a View, appending params from the nearest outward; the loop
    // ends at the first parent that is not a View.
    var parent: View? = this.parent as? View
    do {
        parent?.trackNodeWrapper?.fillTrackParams()?.apply {
            info.append(first, second)
        }
        parent = parent?.parent as? View
    } while (parent != null)
    return info
}

internal val View.trackNodeWrapper: SPMTrackNodeWrapper?
    get() = getTag(R.id.spm_id_tag) as? SPMTrackNodeWrapper

internal fun View.setTrackNodeWrapper(wrapper: SPMTrackNodeWrapper?) {
    setTag(R.id.spm_id_tag, wrapper)
}
