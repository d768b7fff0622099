/*
 * Extends JsResult so a JavaScript prompt can be confirmed with a text answer.
 */
package com.bilibili.app.comm.bh.interfaces;

import com.bilibili.app.comm.bhwebview.api.interfaces.JsResult;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
