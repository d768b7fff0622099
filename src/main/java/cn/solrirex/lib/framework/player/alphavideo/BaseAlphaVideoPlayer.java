/*
 * Declares the abstract base for players that use alpha-channel video, adding a listener setter to
 * IAlphaPlayer.
 */
package cn.solrirex.lib.framework.player.alphavideo;

import cn.solrirex.lib.framework.player.IAlphaVideoListener;

/**
 * 代表使用了带 Alpha 通道的视频播放进行处理的播放器类型
 */
abstract public class BaseAlphaVideoPlayer implements IAlphaPlayer {
    public abstract void setAlphaVideoListener(IAlphaVideoListener listener);
}
