/*
 * Three int codes, 1 to 3, for how a video fits its view; VideoScaleType names them.
 */
package cn.solrirex.lib.common.player.player.base;

/**
 * 播放器视频宽高变更处理类型
 */
public final class BasePlayerKt {

    public final static int VIDEO_SCALE_TYPE_CENTER_CROP = 1;

    public final static int VIDEO_SCALE_TYPE_CENTER_INSIDE = 2;

    public final static int VIDEO_SCALE_TYPE_FIT_START = 3;
}
