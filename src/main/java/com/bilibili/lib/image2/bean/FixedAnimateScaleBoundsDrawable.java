/*
 * Scale-type drawable that draws the holder's drawable with the CENTER scale type, without scaling
 * it, and closes the holder when it is itself closed.
 */
package com.bilibili.lib.image2.bean;

import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.Closeable;

final class FixedAnimateScaleBoundsDrawable extends ScaleTypeDrawable implements Closeable {

    private final DrawableHolder drawableHolder;

    public FixedAnimateScaleBoundsDrawable(DrawableHolder drawableHolder) {
        // The holder's drawable is read once here and given to the base. The null argument is the
        // focus point.
        super(drawableHolder.get(), ScalingUtils.ScaleType.CENTER, null);
        this.drawableHolder = drawableHolder;
    }

    @Override
    public void close() {
        drawableHolder.close();
    }
}
