/*
 * Sends one message, given a Context and a Bundle, and takes a SendCallback for reporting the
 * outcome.
 */
package com.bilibili.moduleservice.share;

import android.content.Context;
import android.os.Bundle;

public interface ImSendService {
    void sendMessage(Context context, Bundle bundle, String message, SendCallback sendCallback);
}
