/*
 * Carries the single int code a step's doStep returns; uploadStepResult maps it to success, a task
 * error or nothing.
 */
package com.bilibili.upos.videoupload.internal;

/**
 * What a step's doStep came to: 0 done, 1 canceled, 2 still running (the step goes on by itself),
 * 3 no network, 4 file error, 5 server error, 6 request failed.
 */
public class StepResultWrap {
    private final int code;

    public StepResultWrap(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
