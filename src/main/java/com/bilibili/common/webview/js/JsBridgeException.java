/*
 * Checked exception thrown from invokeNative; it carries a public final int code set at
 * construction.
 */
package com.bilibili.common.webview.js;

/** A bridge call that failed; code goes back to the page as error_code. */
public class JsBridgeException extends Exception {
    public final int code;

    public JsBridgeException(String message, int code) {
        super(message);
        this.code = code;
    }
}
