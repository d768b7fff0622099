package cn.solrirex.lib.framework.player.data;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 播放器的通用回调
 */
public interface ICommonPlayerCallback {
    /**
     * 准备打开前进行调用
     */
    void onPreOpen(Function0<Unit> callback);

    /**
     * 当获取到媒体时长时
     */
    void onDuration(Function1<? super Long, Unit> callback);

    /**
     * 播放完成时触发
     */
    void onCompletion(Function0<Unit> callback);

    /**
     * 当缓冲速度更新时触发
     */
    void onBufferingSpeedUpdate(Function1<? super Long, Unit> callback);

    /**
     * 当使用的播放器报错时触发
     *
     * [int] code 错误码
     * [String] message 错误信息
     */
    void onError(Function2<? super Integer, ? super String, Unit> callback);

    /**
     * 当获取到缓冲进度时触发
     */
    void onCacheProgress(Function1<? super Float, Unit> callback);

    /**
     * 当接收到播放器的自定义事件时触发
     */
    void onCustomEvent(Function2<? super String, ? super Bundle, Unit> callback);

    /**
     * 当内部播放器的画布发生长宽变化时触发
     */
    void onVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback);

    /**
     * 当画质切换结束时触发
     */
    void onSwitchQualityResult(Function1<? super Boolean, Unit> callback);

    /**
     * 连接失败时触发
     */
    void onConnectFailed(Function0<Unit> callback);

    /**
     * 连接暂停时触发
     */
    void onConnectionSuspend(Function0<Unit> callback);

    /**
     * 当通知栏通知发生点击时触发
     */
    void onNotificationActionClick(Function1<? super String, Unit> callback);

    /**
     * 获取到 sei 数据
     */
    void onSeiData(Function1<? super byte[], Unit> callback);
}
