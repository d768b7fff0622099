/*
 * Callback for a successfully sent comment, given oid, type and rpid as strings.
 */
package com.bilibili.moduleservice.main;

@SuppressWarnings("unused")
public interface CommentInputCallback {

    void onSendSuccessWithResult(String oid, String type, String rpid);
}
