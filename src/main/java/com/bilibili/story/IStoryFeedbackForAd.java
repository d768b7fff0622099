package com.bilibili.story;

import h6.a_2;

import kotlin.k_2;

/**
 * Lets ad code show or hide the dislike entry for a story item.
 */
public interface IStoryFeedbackForAd {

    /**
     * 展示不喜欢按钮
     */
    void showFeedback(long id, int pos, a_2<k_2> callback);

    /**
     * 隐藏不喜欢按钮入口
     */
    void hideFeedback(boolean isAd);
}
