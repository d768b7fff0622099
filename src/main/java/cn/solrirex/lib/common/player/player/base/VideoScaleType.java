package cn.solrirex.lib.common.player.player.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器视频宽高变更处理类型
 * {@link BasePlayerKt#VIDEO_SCALE_TYPE_CENTER_CROP}
 * {@link BasePlayerKt#VIDEO_SCALE_TYPE_CENTER_INSIDE}
 * {@link BasePlayerKt#VIDEO_SCALE_TYPE_FIT_START}
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoScaleType {
}
