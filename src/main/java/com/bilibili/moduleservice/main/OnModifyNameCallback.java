/*
 * Callback that receives a result string on success; it has no failure method.
 */
package com.bilibili.moduleservice.main;

@SuppressWarnings("unused")
public interface OnModifyNameCallback {

    void onSuccess(String result);
}
