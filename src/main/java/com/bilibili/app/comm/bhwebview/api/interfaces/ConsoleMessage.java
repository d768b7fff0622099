/*
 * Read-only view of a console message: its text, one of five severity levels, source id and line
 * number.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

public interface ConsoleMessage {

    public enum MessageLevel {
        TIP,
        LOG,
        WARNING,
        ERROR,
        DEBUG
    }

    int lineNumber();

    String message();

    MessageLevel messageLevel();

    String sourceId();
}
