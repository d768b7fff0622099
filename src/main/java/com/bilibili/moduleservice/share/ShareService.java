/*
 * One entry point that takes a Context and a Bundle of share parameters and returns nothing.
 */
package com.bilibili.moduleservice.share;

import android.content.Context;
import android.os.Bundle;

public interface ShareService {
    void shareTo(Context context, Bundle bundle);
}
