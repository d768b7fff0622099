package com.bilibili.story;

/**
 * 广告调用播放器的功能
 */
public interface IStoryInvokerForAd {

    int getUIVersion();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * Returned as a plain string rather than an SPMID object.
     */
    String getSpMid();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * resume
     */
    void resume();

    /**
     * 弹起评论界面
     *
     * @param aid 稿件的aid
     */
    void showCommentPanel(long aid);
}
