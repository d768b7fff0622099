/*
 * Chain link: start or cancel a step, and read or set its successor.
 */
package com.bilibili.upos.fileupload.step;

/**
 * 任务执行基本流程
 */
public interface IUploadStep {

     void start();
     void cancel();
     IUploadStep getNextStep();
     IUploadStep setNextStep(final IUploadStep nextStep);



}
