package com.facebook.drawee.drawable;

import android.graphics.Paint;

/**
 * Reaches the package-private paint of Fresco's RoundedBitmapDrawable; it lives in Fresco's
 * package for that reason.
 */
public final class RoundedBitmapDrawablePaint {
    private RoundedBitmapDrawablePaint() {
    }

    public static Paint get(RoundedBitmapDrawable drawable) {
        return drawable.getPaint();
    }
}
