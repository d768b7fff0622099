package com.bilibili.homepage;

import androidx.lifecycle.w_2;

public interface HomePageJumpService {
    void onSceneRedirected(boolean redirected);

    /**
     * Integer status; compare against STATUS_ constants in HomePageJumpServiceKt.
     */
    w_2<Integer> getJumpStatus();

}
