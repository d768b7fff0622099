/*
 * Singleton that builds the step chain for a normal file upload.
 */
package com.bilibili.upos.fileupload.factory;

import com.bilibili.upos.fileupload.bean.FileUploadInfo;
import com.bilibili.upos.fileupload.callback.IStepCallback;
import com.bilibili.upos.fileupload.step.AbstractUploadStep;
import com.bilibili.upos.fileupload.step.FileUploadStep;
import com.bilibili.upos.fileupload.step.IUploadStep;
import com.bilibili.upos.fileupload.step.PreUploadStep;

public final class UploadStepFactory {


    public static final UploadStepFactory INSTANCE = new UploadStepFactory();

    private UploadStepFactory() {

    }


    /**
     * Links a PreUploadStep to a FileUploadStep that share one info object and callback, and
     * returns the head; starting it runs the file upload only after the pre-upload succeeds.
     */
    public final IUploadStep createNormalUploadStep(FileUploadInfo uploadInfo, IStepCallback callback) {
        AbstractUploadStep start = new PreUploadStep(uploadInfo, callback);
        start.setNextStep(new FileUploadStep(uploadInfo, callback));
        return start;
    }

}
