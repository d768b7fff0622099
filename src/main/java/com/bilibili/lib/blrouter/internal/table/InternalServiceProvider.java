/*
 * A ServicesProvider that can also take ModularProvider entries, each added under a name.
 */
package com.bilibili.lib.blrouter.internal.table;

import com.bilibili.lib.blrouter.ModularProvider;
import com.bilibili.lib.blrouter.ServicesProvider;

public interface InternalServiceProvider<T> extends ServicesProvider<T> {

    void addStaticModularProvider(String name, ModularProvider<? extends T> service);

}
