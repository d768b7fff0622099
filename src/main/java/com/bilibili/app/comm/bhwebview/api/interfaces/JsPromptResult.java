/*
 * Extends JsResult so that a prompt can also be confirmed with a string result.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
