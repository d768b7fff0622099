/*
 * Callback for the three outcomes of a charge: success, failure with a message, or cancel.
 */
package com.bilibili.moduleservice.charge;

public interface ChargeCallback {
    void onSuccess();

    void onFailed(String message);

    void onCancel();
}
