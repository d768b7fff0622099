/*
 * Contract for reporting whether a scene was redirected, and for exposing the jump status as
 * observable integer LiveData.
 */
package com.bilibili.homepage;

import androidx.lifecycle.LiveData;

public interface HomePageJumpService {
    void onSceneRedirected(boolean redirected);

    LiveData<Integer> getJumpStatus();

}
