package com.bilibili.search;

import androidx.lifecycle.w_2;

/**
 * Each method returns observable live data rather than a direct value.
 */
public interface SplashSearchService {

    /**
     * 保持只刷新一次
     */
    w_2<Boolean> keepOnceRefreshLiveData();

    /**
     * 刷新默认搜索词
     */
    w_2<Boolean> refreshDefaultWord();

    /**
     * 获取默认搜索词信息
     */
    w_2<DefaultWordItem> getDefaultWordItem();
}
