/*
 * Fragment-side contract for a history screen's menu, edit, loading and filter states, and for
 * registering a menu listener.
 */
package com.bilibili.moduleservice.history;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public interface IHistoryFragment {

    boolean isShowMenu();

    boolean isEditState();

    void editStateChanged(boolean state);

    boolean isLoading();

    boolean isFilterState();

    void addOnMenuChangedListener(@NotNull OnMenuChangedListener listener);

    /**
     * Static fallback for isFilterState; it returns false for any fragment it is given.
     */
    final class DefaultImpls {
        public static boolean isFilterState(IHistoryFragment fragment) {
            return false;
        }
    }

}
