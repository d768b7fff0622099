/*
 * Ties image loading to RecyclerView scroll state: loading through the shared BiliImageLoader
 * pauses once scrolling begins and resumes only when the list comes to rest.
 */
package com.bilibili.lib.image;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.lib.image2.BiliImageLoader;

public class ImageLoaderPauseOnScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Both dragging and settling pause loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            BiliImageLoader.INSTANCE.resume();
        } else {
            BiliImageLoader.INSTANCE.pause();
        }

    }
}
