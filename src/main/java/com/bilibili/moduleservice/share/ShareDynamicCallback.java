/*
 * Single callback that receives one Bundle of data; DynamicCallbackService registers it under a
 * scheme URL.
 */
package com.bilibili.moduleservice.share;

import android.os.Bundle;

public interface ShareDynamicCallback {
    void callback(Bundle data);
}
