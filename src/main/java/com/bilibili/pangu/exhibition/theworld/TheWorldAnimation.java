/*
 * Holds one parsed animation: the property it drives (offset X, offset Y or opacity), a value
 * array defaulting to {0, 0}, and the Bezier curve that shapes it, which stays null until set.
 */
package com.bilibili.pangu.exhibition.theworld;

public final class TheWorldAnimation {
    private Type type = Type.UNKNOWN;
    private float[] value = new float[]{0f, 0f};
    private Bezier bezier;

    public enum Type {
        UNKNOWN, OFFSET_X, OFFSET_Y, OPACITY
    }

    public final Type getType() {
        return this.type;
    }

    public final float[] getValue() {
        return this.value;
    }

    public final Bezier getBezier() {
        return this.bezier;
    }

    public final void setBezier(Bezier bezier) {
        this.bezier = bezier;
    }

    public final void setType(TheWorldAnimation.Type type) {
        this.type = type;
    }

    public final void setValue(float[] value) {
        this.value = value;
    }
}
