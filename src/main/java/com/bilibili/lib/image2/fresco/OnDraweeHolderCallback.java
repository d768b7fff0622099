package com.bilibili.lib.image2.fresco;

import a3.a_2;

import com.bilibili.lib.image2.bean.RoundingParams;

/**
 * Lets a drawee holder expose its controller and receive rounding parameters.
 */
public interface OnDraweeHolderCallback {

    a_2 getController();

    void setRoundParamsCallback(RoundingParams roundingParams);
}
