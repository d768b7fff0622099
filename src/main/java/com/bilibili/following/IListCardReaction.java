/*
 * Events a list card handles: its removal, opening its detail, and events carried in a Bundle.
 */
package com.bilibili.following;

import android.os.Bundle;

public interface IListCardReaction<T> {

    /**
     * 在卡片被删除时，触发的事件
     */
    void removeCard();

    /**
     * 在真的卡片详情时，触发的事件
     */
    void gotoCard();

    /**
     * 处理被用被订阅的逻辑
     */
    void onEvent(Bundle bundle);

    /**
     * Static no-op versions of the three methods, each taking the reaction as an explicit first
     * parameter.
     */
    final class DefaultImpls {
        public static <T> void gotoCard(IListCardReaction<T> reaction) {}

        public static <T> void onEvent(IListCardReaction<T> reaction, Bundle bundle) {}

        public static <T> void removeCard(IListCardReaction<T> reaction) {}
    }
}
