package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Alpha 视频播放服务的回调
 */
public interface IAlphaVideoServiceCallback extends IAlphaVideoCommonCallback {
    /**
     * 当数据源打开完成时触发
     */
    void onOpenDone(Function1<? super Integer, Unit> callback);
}
