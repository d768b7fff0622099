/*
 * The controls of one upload step; start, pause and cancel on the head drive the chain built
 * through setNextStep.
 */
package com.bilibili.upos.videoupload.internal;

import com.bilibili.upos.videoupload.internal.event.UploadEventSender;

/** One step of an upload; the steps form a chain (setNextStep returns the step it was given). */
public interface IStepTask {
    void start();

    void pause();

    void cancel();

    IStepTask setNextStep(IStepTask next);

    void setUploadEventSender(UploadEventSender sender);
}
