/*
 * Off-screen view rendering: create and receive the view, start it in an activity, and report
 * through a callback.
 */
package com.bilibili.following;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface IOffscreenRender {
    View onCreateView(Context context);

    void onViewCreated(View view);

    IOffscreenRenderCallback getRenderCallback();

    void start(FragmentActivity activity, Bundle savedInstanceState);
}
