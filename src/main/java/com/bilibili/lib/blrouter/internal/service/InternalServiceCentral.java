/*
 * Extends ServiceCentral so a service implementation can be registered under a class and a name at
 * run time through a javax.inject Provider.
 */
package com.bilibili.lib.blrouter.internal.service;

import androidx.annotation.NonNull;

import com.bilibili.lib.blrouter.internal.ServiceCentral;

import javax.inject.Provider;

public interface InternalServiceCentral extends ServiceCentral {

    <T> void registerDynamicService(@NonNull Class<T> service, @NonNull String name, @NonNull Provider<? extends T> supplier);

}
