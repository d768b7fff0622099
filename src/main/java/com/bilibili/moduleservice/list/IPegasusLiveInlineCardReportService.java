/*
 * Report hooks for card show and card click events, each given a Bundle.
 */
package com.bilibili.moduleservice.list;

import android.os.Bundle;

@SuppressWarnings("unused")
public interface IPegasusLiveInlineCardReportService {
    void onCardShow(Bundle bundle);

    void onCardClick(Bundle bundle);
}
