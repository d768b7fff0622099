/*
 * Exposes a hit test outcome as an int type code plus an extra string.
 */
package com.bilibili.app.comm.bhwebview.api;

public interface IBiliHitTestResult {
    String getHitTestResultExtra();

    int getHitTestResultType();
}
