/*
 * Listener for menu changes and filter switch clicks; DefaultImpls gives onFilterSwitchClick an
 * empty body.
 */
package com.bilibili.moduleservice.history;

@SuppressWarnings("unused")
public interface OnMenuChangedListener {

    void onMenuChanged();

    void onFilterSwitchClick(boolean state);

    final class DefaultImpls {
        public static void onFilterSwitchClick(OnMenuChangedListener listener, boolean state) {
        }
    }

}
