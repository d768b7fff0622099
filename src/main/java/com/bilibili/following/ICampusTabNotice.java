/*
 * Told when a campus tab's view is created, with notice text, and destroyed.
 */
package com.bilibili.following;

public interface ICampusTabNotice {
    void onDestroyView(CampusTabType tabType);

    void onCreateView(CampusTabType tabType, String noticeStr);
}
