package com.bilibili.app.comm.bh.interfaces;

/** A console message from a page. */
public interface ConsoleMessage {
    enum MessageLevel {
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
