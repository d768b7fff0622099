package com.bilibili.story;

import android.view.ViewGroup;

/**
 * 广告SDK进行竖屏稿件的时候所依赖的接口
 */
public interface IAdInvokerForStory {

    /**
     * 稿件的数据改变，需要刷新购物车等
     */
    void onDataChanged(ViewGroup container, StoryCartBean cartBean, IStoryInvokerForAd invoker);

    /**
     * 暂停
     */
    void onStop(int reason);

    /**
     * 恢复播放
     */
    void onStart();

    /**
     * 稿件切换横竖屏
     */
    void onScreenModeChanged(ScreenMode mode);
}
