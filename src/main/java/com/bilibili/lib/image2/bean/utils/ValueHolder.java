/*
 * Mutable single-value box. The value starts as null, and neither accessor synchronizes.
 */
package com.bilibili.lib.image2.bean.utils;

final class ValueHolder<T> {

    private T value;

    public ValueHolder() {}

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
    }
}
