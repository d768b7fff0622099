/*
 * Stores ready and play-out-of-time callbacks on top of the common alpha video ones. Each onX
 * registration and the matching setOnX write the same field, and getOnX returns it, or null if it
 * was never set.
 */
package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Alpha 视频播放回调
 */
public final class AlphaVideoCallback extends AlphaVideoCommonCallback implements IAlphaVideoCallback {
    private Function0<Unit> readyCallback;
    private Function0<Unit> playOutOfTimeCallback;

    public AlphaVideoCallback() {
    }

    /**
     * A later registration replaces the earlier one, so only the last callback is kept.
     */
    @Override
    public void onReady(Function0<Unit> callback) {
        readyCallback = callback;
    }

    @Override
    public void onPlayOutOfTime(Function0<Unit> callback) {
        playOutOfTimeCallback = callback;
    }

    public final Function0<Unit> getOnPlayOutOfTime() {
        return playOutOfTimeCallback;
    }

    public final void setOnPlayOutOfTime(Function0<Unit> callback) { this.playOutOfTimeCallback = callback; }

    public final Function0<Unit> getOnReady() {
        return readyCallback;
    }

    public final void setOnReady(Function0<Unit> callback) { this.readyCallback = callback; }
}
