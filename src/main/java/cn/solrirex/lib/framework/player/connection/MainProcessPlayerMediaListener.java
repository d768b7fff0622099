/*
 * Turns an event id into a registered PlayerConnectionEventCallback and, when one exists, runs the
 * supplied action on it; the id-to-callback function is handed to the base class at construction.
 */
package cn.solrirex.lib.framework.player.connection;

import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 通过主进程进行播放的监听回调事件类型
 */
public final class MainProcessPlayerMediaListener extends BaseServiceMediaListener {
    /**
     * @param serviceEventCallback 根据事件编号获取对应的事件回调
     */
    public MainProcessPlayerMediaListener(Function1<? super Integer, PlayerConnectionEventCallback> serviceEventCallback) {
        super(serviceEventCallback);
    }

    /**
     * 查找事件编号对应的回调，存在时执行 action
     * @param eventId 这里定义的事件编号（或事件标识，或事件类型）
     * @param action 该事件实际执行的方法
     */
    @Override
    protected void onEvent(int eventId, Function1<? super PlayerConnectionEventCallback, Unit> action) {
        final PlayerConnectionEventCallback event = getEventCallback().invoke(eventId);
        // A null lookup means no callback is registered for this id, so the event is dropped
        // without error.
        if (event != null) {
            // 实际执行事件
            action.invoke(event);
        }
    }
}
