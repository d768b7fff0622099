/*
 * Declares two yes-or-no capability queries that implementations answer and callers only read.
 */
package com.bilibili.moduleservice.player;

public interface HDRUtil {
    boolean couldUseExternalRender();

    boolean couldHdrHw();
}
