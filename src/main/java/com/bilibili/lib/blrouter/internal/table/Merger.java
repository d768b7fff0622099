/*
 * Contract for folding another non-null value of the same kind into this one.
 */
package com.bilibili.lib.blrouter.internal.table;

import androidx.annotation.NonNull;

public interface Merger<T> {

    void merge(@NonNull T t);

}
