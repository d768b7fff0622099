/*
 * Single-method contract that reports the current PegasusVideoMode, which the predicates in
 * PegasusVideoModeServiceKt then classify.
 */
package com.bilibili.pegasus;

public interface PegasusVideoModeService {
    PegasusVideoMode getVideoMode();
}
