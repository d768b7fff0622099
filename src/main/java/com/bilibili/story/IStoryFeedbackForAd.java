/*
 * Callback contract with one show call, which takes an id, a position and a no-argument callback,
 * and one hide call.
 */
package com.bilibili.story;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface IStoryFeedbackForAd {

    /**
     * 展示不喜欢按钮
     */
    void showFeedback(long id, int pos, Function0<Unit> callback);

    /**
     * 隐藏不喜欢按钮入口
     */
    void hideFeedback(boolean isAd);
}
