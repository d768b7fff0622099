/*
 * A mutable holder that exposes one value of type T through a getter and a setter.
 */
package com.bilibili.lib.blrouter.internal.util;

public interface HasValue<T> {

    T getValue();

    void setValue(T value);

}
