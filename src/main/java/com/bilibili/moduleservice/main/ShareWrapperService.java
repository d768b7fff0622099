/*
 * Shares from an activity Context using a Bundle and reports the outcome through ShareCallback.
 */
package com.bilibili.moduleservice.main;

import android.content.Context;
import android.os.Bundle;

@SuppressWarnings("unused")
public interface ShareWrapperService {
    void share(Context activityContext, Bundle bundle, ShareCallback callback);
}
