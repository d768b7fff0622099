package com.bilibili.playerbizcommon.miniplayer;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host of the mini player: supplies an area to keep clear and an identifying key.
 */
public interface IMiniPlayerContainer {

    /**
     * For mini player to get the container's unavailable rect.
     * @return the container's unavailable rect.
     */
    @Nullable
    Rect getContainerUnavailableRect();

    /**
     * The key of the container.
     * @return the key of the container.
     */
    @NotNull
    String getMiniPlayerContainerKey();
}
