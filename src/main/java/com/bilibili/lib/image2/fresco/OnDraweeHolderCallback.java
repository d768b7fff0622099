/*
 * Lets an implementer expose its current DraweeController and receive rounding parameters to
 * apply.
 */
package com.bilibili.lib.image2.fresco;

import com.facebook.drawee.interfaces.DraweeController;

import com.bilibili.lib.image2.bean.RoundingParams;

public interface OnDraweeHolderCallback {

    DraweeController getController();

    void setRoundParamsCallback(RoundingParams roundingParams);
}
