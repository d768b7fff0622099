package com.bilibili.lib.image2.fresco.animation.backend;

import b3.a_2;
import b3.b_2;

/**
 * Reports the loop count fixed at construction in place of the wrapped backend's count.
 */
public final class LoopCountModifyingBackend<T extends a_2> extends b_2<T> {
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
