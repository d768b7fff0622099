/*
 * TribeFawkes implementation that does nothing: debug is always off, ab returns false whatever
 * default is passed, and logging, progress and bundle checks are empty.
 */
package com.bilibili.tribe.extra;

public final class StubTribeFawkes implements TribeFawkes {

    @Override
    public boolean isDebug() { return false; }

    @Override
    public void setDebug(boolean open) {}

    @Override
    public void log(String method, String log, Throwable e) {}
    @Override
    public void notifyProgress(String bundleName, long loaded, long total, int taskType, long startTimeMills) {}
    @Override
    public void checkBundles() {}
    @Override
    public boolean ab(final String key, final boolean defVal) { return false; }
    @Override
    public void getAndInstall(String bundleName, BundleCallback callback) {
        // Fails on the caller's thread before returning; a null callback throws
        // NullPointerException.
        callback.onError(new Throwable("Tribe has disabled"));
    }
    @Override
    public BundleCallback removeBundleCallback(String bundleName, BundleCallback callback) { return null; }
}
