/*
 * Callback that receives a new auto-play setting state as an integer code.
 */
package com.bilibili.module.list;

public interface DynamicSettingListener {

    void changeSettingState(int state);
}
