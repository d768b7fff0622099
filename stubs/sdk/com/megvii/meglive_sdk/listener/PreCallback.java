/*
 * Stand-in for the Megvii FaceID MegLive SDK's PreCallback (the face-liveness SDK, not served by
 * any registry): the preparation step's start and result.
 */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int code, String message);
}
