/*
 * Share outcome callback: success, failure with a message, or cancel.
 */
package com.bilibili.moduleservice.main;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface ShareCallback {

    void onShareSuccess();


    void onShareFail(String message);


    void onShareCancel();
}
