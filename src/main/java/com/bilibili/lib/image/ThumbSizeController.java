/*
 * PRESET is searched in list order and the first fit wins, so it must be sorted smallest first.
 * With a ratio, only preset widths are compared. PRESET starts empty.
 */
package com.bilibili.lib.image;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Rounds a wanted thumbnail size up to the smallest preset size that covers it.
 */
public final class ThumbSizeController {
    public static final List<Point> PRESET = new ArrayList<>();

    private ThumbSizeController() {
    }

    /** With ratio > 0 the height follows the width (height = width * ratio). */
    public static Point adjust(float width, float height, float ratio) {
        int w = Math.round(width);
        for (Point p : PRESET) {
            if (p.x >= width && (ratio > 0 || p.y >= height)) {
                w = p.x;
                break;
            }
        }
        // Without a ratio, the height keeps the requested shape: with a 640x400 preset, 500x300
        // gives w 640 and h round(300*640/500) = 384.
        int h = ratio > 0 ? Math.round(w * ratio) : (width > 0 ? Math.round(height * w / width) : Math.round(height));
        return new Point(w, h);
    }
}
