package com.bilibili.app.comm.bh.interfaces;

/**
 * Adds no members to the api ConsoleMessage; its MessageLevel is the api one.
 */
public interface ConsoleMessage extends com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage {
}
