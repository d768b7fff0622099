/*
 * Exposes refresh state and the current default search word as LiveData, so callers observe values
 * instead of getting them returned.
 */
package com.bilibili.search;

import androidx.lifecycle.LiveData;

public interface SplashSearchService {

    /**
     * 保持只刷新一次
     */
    LiveData<Boolean> keepOnceRefreshLiveData();

    /**
     * 刷新默认搜索词
     */
    LiveData<Boolean> refreshDefaultWord();

    /**
     * 获取默认搜索词信息
     */
    LiveData<DefaultWordItem> getDefaultWordItem();
}
