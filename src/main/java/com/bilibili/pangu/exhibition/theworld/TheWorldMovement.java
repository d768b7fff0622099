/*
 * Groups the animations tied to one orientation axis. type names the axis (ANGLE_X, ANGLE_Y or
 * ANGLE_Z, or UNKNOWN for unrecognised input), angle holds values copied from metadata and
 * defaults to {0, 0}, and animations starts as an empty list.
 */
package com.bilibili.pangu.exhibition.theworld;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TheWorldMovement {
    private Type type = Type.UNKNOWN;
    private float[] angle = new float[]{0f, 0f};
    private List<TheWorldAnimation> animations = CollectionsKt.emptyList();

    public enum Type {
        UNKNOWN, ANGLE_X, ANGLE_Y, ANGLE_Z
    }

    public final float[] getAngle() {
        return this.angle;
    }

    public final List<TheWorldAnimation> getAnimations() {
        return this.animations;
    }

    public final Type getType() {
        return this.type;
    }

    public final void setAngle(float[] angle) {
        this.angle = angle;
    }

    public final void setAnimations(List<TheWorldAnimation> animations) {
        this.animations = animations;
    }

    public final void setType(Type type) {
        this.type = type;
    }
}
