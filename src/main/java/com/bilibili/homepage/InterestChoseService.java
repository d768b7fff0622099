/*
 * Contract that exposes interest selection progress as integer LiveData.
 */
package com.bilibili.homepage;

import androidx.lifecycle.LiveData;

public interface InterestChoseService {

    public abstract LiveData<Integer> getChoseLiveData();
}
