/*
 * Pools android.graphics.Matrix objects: new instances start empty, and resetInstance returns the
 * same object reset to identity.
 */
package cn.solrirex.lib.utils;

import android.graphics.Matrix;

final class MatrixPool extends ObjectsPool<Matrix> {
    public MatrixPool(int poolSize) {
        super(poolSize);
    }

    @Override
    protected Matrix newInstance() {
        return new Matrix();
    }

    @Override
    protected Matrix resetInstance(Matrix instance) {
        instance.reset();
        return instance;
    }
}
