/*
 * Keeps auto-play setting listeners keyed by Lifecycle, changes the setting state, and reads the
 * switch status for a Context.
 */
package com.bilibili.module.list;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import java.util.Map;

public interface IDynamicAutoPlayService {
    /**
     * Because the value type is a Map, it holds at most one listener per Lifecycle.
     */
    Map<Lifecycle, DynamicSettingListener> getListeners();

    /**
     * 添加自动播放配置变更监听事件
     *
     * @param lifecycle 生命周期
     * @param listener  监听事件
     */
    void addAutoPlaySettingChangeListener(Lifecycle lifecycle, DynamicSettingListener listener);

    void changeAutoPlaySetting(int state);

    int getSwitchStatus(Context context);
}
