/*
 * Inline mute contract: read the state, toggle it and get a boolean back, or set it.
 */
package com.bilibili.moduleservice.list;

public interface IInlineVolumeService {
    public boolean isMuteState();

    public boolean toggleInlineMute();

    public void setInlineMute(boolean isMute);

}
