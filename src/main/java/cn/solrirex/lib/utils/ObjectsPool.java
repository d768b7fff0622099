/*
 * Stack-ordered pool guarded by the instance lock: giveBack pushes to the front and take pops from
 * the front, so the object returned last is the next one reused.
 */
package cn.solrirex.lib.utils;

import java.util.ArrayDeque;

/**
 * Keeps up to poolSize given-back objects for reuse. take() hands out a pooled object after
 * resetInstance, or a new one when the pool is empty.
 */
abstract class ObjectsPool<T> {
    private final int poolSize;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    ObjectsPool(int poolSize) {
        this.poolSize = poolSize;
    }

    protected abstract T newInstance();

    protected abstract T resetInstance(T instance);

    public synchronized T take() {
        T instance = pool.pollFirst();
        return instance == null ? newInstance() : resetInstance(instance);
    }

    public synchronized void giveBack(T instance) {
        // Nulls are ignored and objects beyond poolSize are dropped; with poolSize 0 nothing is
        // kept.
        if (instance != null && pool.size() < poolSize) {
            pool.offerFirst(instance);
        }
    }
}
