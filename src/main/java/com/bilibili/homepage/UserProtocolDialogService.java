/*
 * User protocol dialog service: it shows a blocking dialog on an activity and reports to a
 * listener that can later be removed. It also sends report maps and answers privacy checks, mode
 * checks and which experiment group applies.
 */
package com.bilibili.homepage;

import android.app.Activity;

import java.util.Map;

public interface UserProtocolDialogService {
    boolean privacyAccess();

    void removeUserProtocolDialogListener(UserProtocolDialogListener dialogListener);

    void sendReportData(Map<String, String> reportMap);

    void showBlockDialog(Activity activity, String from, boolean hasCancelAction, UserProtocolDialogListener dialogListener);

    boolean hitVipMode();

    ExperimentGroup getExperimentGroup();

    boolean hitVisitMode();
}
