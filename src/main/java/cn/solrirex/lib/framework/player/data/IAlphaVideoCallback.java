package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Alpha 视频播放的回调
 */
public interface IAlphaVideoCallback extends IAlphaVideoCommonCallback {
    /**
     * 准备完成时触发
     */
    void onReady(Function0<Unit> callback);

    /**
     * 播放超时时触发
     */
    void onPlayOutOfTime(Function0<Unit> callback);
}
