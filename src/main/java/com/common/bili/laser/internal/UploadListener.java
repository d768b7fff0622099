/*
 * Callback receiving a task's final status code and message on failure or success.
 */
package com.common.bili.laser.internal;

public interface UploadListener {
    void onFailure(int status, String msg);

    void onSuccess(int status, String msg);
}
