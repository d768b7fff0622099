/*
 * Holds the service name string for story video dislike notifications.
 */
package com.bilibili.module.list;

public final class IStoryDislikeNotifyServiceKt {
    public static final String STORY_DISLIKE_SERVICE = "story_video_dislike";
}
