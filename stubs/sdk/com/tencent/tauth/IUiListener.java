/*
 * Stand-in for the QQ Open SDK's com.tencent.tauth.IUiListener (not served by any registry).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
