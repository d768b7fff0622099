package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Alpha 视频播放的通用回调
 */
public interface IAlphaVideoCommonCallback {
    /**
     * 当播放状态发生修改时触发
     */
    void onPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback);

    /**
     * 当播放时间发生修改时触发
     */
    void onPositionUpdate(Function1<? super Long, Unit> callback);

    /**
     * 获取到 sei 数据
     */
    void onSeiData(Function1<? super byte[], Unit> callback);

    /**
     * 当播放停止时触发
     */
    void onStop(Function0<Unit> callback);

    /**
     * 播放完成时触发
     */
    void onCompletion(Function0<Unit> callback);

    /**
     * 当使用的播放器报错时触发
     *
     * [int] code 错误码
     * [String] message 错误信息
     */
    void onError(Function2<? super Integer, ? super String, Unit> callback);

    /**
     * 当内部播放器的画布发生长宽变化时触发
     */
    void onVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback);
}
