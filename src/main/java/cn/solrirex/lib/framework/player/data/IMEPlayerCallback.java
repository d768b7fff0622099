package cn.solrirex.lib.framework.player.data;

import android.graphics.Matrix;

import cn.solrirex.lib.framework.player.models.PlayItem;
import cn.solrirex.lib.framework.player.models.PlayParam;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;

import kotlinx.coroutines.CoroutineScope;

/**
 * 播放器的回调
 */
public interface IMEPlayerCallback extends ICommonPlayerCallback {
    /**
     * 准备发生前进行调用
     */
    void onPrepare(Function3<? super Long, ? super String, ? super Boolean, Unit> callback);

    /**
     * 准备完成时触发
     */
    void onReady(Function2<? super Long, ? super String, Unit> callback);

    /**
     * 获取到播放列表更新时
     */
    void onPlayListChanged(Function1<? super List<Long>, Unit> callback);

    /**
     * 在播放前检查媒体是否可以播放
     */
    void onCheckMediaPlayable(Function2<? super Long, ? super String, Boolean> callback);

    /**
     * 准备播放时触发
     */
    void onReadyToPlay(Function2<? super String, ? super Boolean, Unit> callback);

    /**
     * Seek 完成时触发
     */
    void onSeekDone(Function2<? super Long, ? super Boolean, Unit> callback);

    /**
     * 当播放状态发生修改时触发
     */
    void onPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback);

    /**
     * 当播放时间发生修改时触发
     */
    void onPositionUpdate(Function1<? super Long, Unit> callback);

    /**
     * 重试时触发
     */
    void onRetry(Function4<? super CoroutineScope, ? super Long, ? super String, ? super Continuation<? super String>, ? extends Object> callback);

    /**
     * 重试前触发
     */
    void onPreRetry(Function2<? super Long, ? super String, Boolean> callback);

    /**
     * 检查播放环境时触发
     */
    void onCheckEnv(Function3<? super Long, ? super String, ? super Boolean, Boolean> callback);

    /**
     * 定时停止的时间更新时触发
     */
    void onAutoStopTimeUpdate(Function1<? super Long, Unit> callback);

    /**
     * 定时停止时触发
     */
    void onAutoStopped(Function0<Unit> callback);

    /**
     * 播放前的预处理
     */
    void onPreProcess(Function6<? super CoroutineScope, ? super String, ? super String, ? super PlayItem, ? super PlayParam, ? super Continuation<? super String>, ? extends Object> callback);

    /**
     * 处理完成时触发
     */
    void onProcessed(Function7<? super CoroutineScope, ? super Integer, ? super String, ? super String, ? super PlayParam, ? super Boolean, ? super Continuation<? super Unit>, ? extends Object> callback);

    /**
     * 连接断开时触发
     */
    void onDisconnected(Function0<Unit> callback);

    /**
     * 重新连接时触发
     */
    void onReconnected(Function0<Unit> callback);

    /**
     * 当视频画面发生变换时触发
     */
    void onVideoTransform(Function2<? super Matrix, ? super Float, Unit> callback);

    /**
     * Seek 进行中时触发
     */
    void onSeeking(Function0<Unit> callback);

    /**
     * 缓冲开始时触发
     */
    void onBufferingStart(Function0<Unit> callback);

    /**
     * 缓冲结束时触发
     */
    void onBufferingEnd(Function0<Unit> callback);

    /**
     * 播放停止时触发
     */
    void onStop(Function0<Unit> callback);
}
