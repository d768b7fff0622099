/*
 * Reports whether GIFs and videos may play, and when their playback ends.
 */
package com.bilibili.following;

public interface IDetailDynamicContentService {
    void isGifPlayable(boolean isPlay);

    void isVideoPlayable(boolean isPlay);

    void followingDetailGifPlayEnd();

    void followingDetailVideoPlayEnd();
}
