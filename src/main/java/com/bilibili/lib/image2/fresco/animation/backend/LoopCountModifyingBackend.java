/*
 * Wraps an animation backend and forwards calls to it through the delegate base, but reports the
 * fixed loop count given at construction instead of the backend's own.
 */
package com.bilibili.lib.image2.fresco.animation.backend;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public final class LoopCountModifyingBackend<T extends AnimationBackend> extends AnimationBackendDelegate<T> {
    private final int loopCount;

    public LoopCountModifyingBackend(T backend, int loopCount) {
        super(backend);
        this.loopCount = loopCount;
    }

    @Override
    public int getLoopCount() {
        return this.loopCount;
    }
}
