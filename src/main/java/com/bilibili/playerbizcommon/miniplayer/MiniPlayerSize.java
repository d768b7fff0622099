/*
 * Enumerates four mini player sizes, each with a magnification set through its constructor and a
 * vertical factor picked by a switch; both rise from SMALL to LARGE.
 */
package com.bilibili.playerbizcommon.miniplayer;

import kotlin.NoWhenBranchMatchedException;

/**
 * Mini player sizes with their magnification.
 */
public enum MiniPlayerSize {
    SMALL(1.0f),
    DEFAULT(1.3f),
    BIG(1.62f),
    LARGE(1.92f);

    private final float magnification;

    MiniPlayerSize(float magnification) {
        this.magnification = magnification;
    }

    public final float getMagnification() {
        return this.magnification;
    }

    /**
     * This factor does not follow from magnification: BIG returns 1.0 here but 1.62 from
     * getMagnification.
     */
    public final float getVerticalSize() {
        float result;
        switch (this) {
            case SMALL:
                result = 0.65f;
                break;
            case DEFAULT:
                result = 0.8f;
                break;
            case BIG:
                result = 1.0f;
                break;
            case LARGE:
                result = 1.1f;
                break;
            // Unreachable while all four constants have cases.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return result;
    }
}
