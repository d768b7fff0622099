/*
 * Stand-in for the Megvii FaceID MegLive SDK's MegLiveManager (the face-liveness SDK, not served
 * by any registry; no camera work is done). preDetect checks the token and the model file it is
 * given, startDetect answers success (1000) with that token and a small data blob naming it; the
 * callbacks arrive on the main thread, as the SDK's do.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.io.File;

public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int ILLEGAL_PARAMETER = 1001;
    public static final int NOT_PREPARED = 1002;

    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String token;
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, String modelPath, PreCallback callback) {
        callback.onPreStart();
        boolean ok = bizToken != null && !bizToken.isEmpty() && modelPath != null && new File(modelPath).isFile();
        token = ok ? bizToken : null;
        main.post(() -> callback.onPreFinish(bizToken, ok ? SUCCESS : ILLEGAL_PARAMETER, ok ? "SUCCESS" : "ILLEGAL_PARAMETER"));
    }

    public void startDetect(DetectCallback callback) {
        String t = token;
        token = null;
        main.post(() -> {
            if (t == null) callback.onDetectFinish(null, NOT_PREPARED, "NOT_PREPARED", null);
            else callback.onDetectFinish(t, SUCCESS, "SUCCESS", "{\"biz_token\":\"" + t + "\",\"liveness\":\"pass\",\"time\":" + System.currentTimeMillis() + "}");
        });
    }

    public int getVerticalDetectionType() {
        return verticalDetectionType;
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }
}
