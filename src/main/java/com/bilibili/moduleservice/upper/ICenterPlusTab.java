/*
 * Tab-side contract that receives show, hide, touch and key events, plus checks on reopening the
 * activity and opening the camera.
 */
package com.bilibili.moduleservice.upper;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

public interface ICenterPlusTab {

    public static final class DefaultImpls {

        /**
         * Returns false for every intent, so a tab relying on this default never asks for the
         * activity to be reopened.
         */
        public static boolean needToReOpenActivity(ICenterPlusTab iCenterPlusTab, Intent intent) {
            return false;
        }
    }

    boolean dispatchTouchEvent(MotionEvent motionEvent);

    boolean needToOpenCamera(HashMap<String, Object> hashMap);

    boolean needToReOpenActivity(Intent intent);

    void onHide(boolean switchTab);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void onShow();
}
