/*
 * Pool of RectF: new ones are zeroed by the constructor and reused ones by setEmpty, so take
 * returns all-zero bounds either way.
 */
package cn.solrirex.lib.utils;

import android.graphics.RectF;

final class RectFPool extends ObjectsPool<RectF> {
    public RectFPool(int poolSize) {
        super(poolSize);
    }

    @Override
    protected RectF newInstance() {
        return new RectF();
    }

    @Override
    protected RectF resetInstance(RectF instance) {
        instance.setEmpty();
        return instance;
    }
}
