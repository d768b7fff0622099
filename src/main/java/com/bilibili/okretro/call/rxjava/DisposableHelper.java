/*
 * Gates disposables on an active flag. While active, they are collected into one composite;
 * otherwise each is disposed as soon as it is added. Deactivating disposes everything collected so
 * far.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public final class DisposableHelper {

    private CompositeDisposable disposables;

    private boolean activated;

    public final void activate() {
        this.activated = true;
    }

    public final void add(Disposable disposable) {
        if (this.activated) {
            CompositeDisposable compositeDisposable = this.disposables;
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
                this.disposables = compositeDisposable;
            }
            compositeDisposable.add(disposable);
        } else {
            disposable.dispose();
        }
    }

    public final void deactivate() {
        this.activated = false;
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // The disposed composite is dropped because a disposed CompositeDisposable disposes
        // anything later added to it, so a later activate must start from a fresh one.
        this.disposables = null;
    }

}
