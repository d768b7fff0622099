/*
 * Callback contract for the protocol dialog outcome: agreement, or cancellation with a flag saying
 * whether the user cancelled.
 */
package com.bilibili.homepage;

public interface UserProtocolDialogListener {

    void onAgree();

    void onCancel(boolean userCancelled);
}
