/*
 * Ties a Disposable's life to an Android Lifecycle through a private DisposableHelper, or hands it
 * to a caller's helper. attachToLifecycle activates the helper unless the lifecycle is already
 * destroyed. It then registers an observer that activates on create and deactivates on destroy,
 * and finally adds the disposable, which is disposed at once if the lifecycle was already
 * destroyed.
 */
package com.bilibili.okretro.call.rxjava;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.disposables.Disposable;

public final class DisposableHelperKt {
    public static final void addToDisposableHelper(Disposable disposable, DisposableHelper disposableHelper) {
        disposableHelper.add(disposable);

    }

    public static final void neverDispose(Disposable disposable) {

    }

    public static final void attachToLifecycle(Disposable disposable, Lifecycle lifecycle) {
        // A null lifecycle leaves the disposable untracked and still running.
        if (lifecycle == null) {
            return;
        }

        final DisposableHelper disposableHelper = new DisposableHelper();
        if (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            disposableHelper.activate();
        }

        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                disposableHelper.activate();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                disposableHelper.deactivate();
            }
        });

        disposableHelper.add(disposable);
    }
}
