/*
 * Integer counterpart of RectFPool: setEmpty zeroes a reused Rect, so take always returns 0,0,0,0.
 */
package cn.solrirex.lib.utils;

import android.graphics.Rect;

final class RectPool extends ObjectsPool<Rect> {
    public RectPool(int poolSize) {
        super(poolSize);
    }

    @Override
    protected Rect newInstance() {
        return new Rect();
    }

    @Override
    protected Rect resetInstance(Rect instance) {
        instance.setEmpty();
        return instance;
    }
}
