/*
 * Adds an open-done callback taking an Integer to the common alpha video callbacks; onOpenDone and
 * setOnOpenDone write the same field, which getOnOpenDone returns, and it stays null until set.
 */
package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Alpha 视频播放服务回调
 */
public final class AlphaVideoServiceCallback extends AlphaVideoCommonCallback implements IAlphaVideoServiceCallback {
    private Function1<? super Integer, Unit> openDoneCallback;

    public AlphaVideoServiceCallback() {
    }

    @Override
    public void onOpenDone(Function1<? super Integer, Unit> callback) {
        openDoneCallback = callback;
    }

    public final Function1<Integer, Unit> getOnOpenDone() {
        return (Function1<Integer, Unit>) openDoneCallback;
    }

    public final void setOnOpenDone(Function1<? super Integer, Unit> callback) { this.openDoneCallback = callback; }
}
