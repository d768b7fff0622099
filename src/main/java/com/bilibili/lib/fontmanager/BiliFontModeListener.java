/*
 * Receives the new BiliFontMode through onChange when notified of a change.
 */
package com.bilibili.lib.fontmanager;

public interface BiliFontModeListener {
    void onChange(BiliFontMode mode);
}
