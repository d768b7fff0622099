/*
 * Stand-in for the Megvii FaceID MegLive SDK's DetectCallback (the face-liveness SDK, not served
 * by any registry): the liveness check's result and the data blob the server verifies.
 */
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int code, String message, String data);
}
