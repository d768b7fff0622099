package com.bilibili.app.comm.bh.interfaces;

public interface JsPromptResult extends JsResult {
    /**
     * Answers a JavaScript prompt with the given text as its value.
     */
    void confirm(String result);
}
