/*
 * Acts as a Retrofit call adapter factory that delegates to a process-wide list of other factories
 * registered at runtime. Registration appends to one shared static list. Each get call asks the
 * registered factories in registration order and returns the first adapter produced, or null so
 * Retrofit moves on to its next factory.
 */
package com.bilibili.okretro.call;

import androidx.annotation.NonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class ExternalCallAdapterFactory extends CallAdapter.Factory {

    private static List<CallAdapter.Factory> sExternalAdapterFactories;

    public static void addExternalCallAdapterFactory(@NonNull CallAdapter.Factory factory) {
        // Locking on the class means the list is created only once, even when two first
        // registrations race.
        synchronized (ExternalCallAdapterFactory.class) {
            if (sExternalAdapterFactories == null) {
                sExternalAdapterFactories = new CopyOnWriteArrayList<>();
            }
            sExternalAdapterFactories.add(factory);
        }
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        List<CallAdapter.Factory> factories = sExternalAdapterFactories;
        if (factories != null) {
            for (CallAdapter.Factory factory : factories) {
                CallAdapter<?, ?> callAdapter = factory.get(returnType, annotations, retrofit);
                if (callAdapter != null) {
                    return callAdapter;
                }
            }
        }
        return null;
    }
}
