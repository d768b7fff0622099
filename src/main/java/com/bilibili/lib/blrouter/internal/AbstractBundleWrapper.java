/*
 * Adapts an Android Bundle to the MutableBundleLike string-map interface. Reads go through
 * getBundle(). Writes that change something first call the subclass's getMutableBundle(), so the
 * subclass decides which Bundle a write lands in. Each writer returns this for chaining.
 */
package com.bilibili.lib.blrouter.internal;

import android.os.Bundle;

import com.bilibili.lib.blrouter.MutableBundleLike;

import java.util.Map;
import java.util.Set;

public abstract class AbstractBundleWrapper implements HasBundle {

    private Bundle bundle;

    public AbstractBundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public MutableBundleLike clear() {
        getMutableBundle().clear();
        return this;
    }

    @Override
    public boolean containsKey(String key) {
        return getBundle().containsKey(key);
    }

    @Override
    public String get(String key) {
        // Returns null when the key is absent or holds a non-String value, as Bundle.getString
        // does.
        return getBundle().getString(key);
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int getSize() {
        return getBundle().size();
    }

    @Override
    public boolean isEmpty() {
        return getBundle().isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return getBundle().keySet();
    }

    @Override
    public MutableBundleLike put(String key, String value) {
        getMutableBundle().putString(key, value);
        return this;
    }

    @Override
    public MutableBundleLike putAll(Map<String, String> bundle) {
        // An empty map returns at once, so getMutableBundle is not called for a no-op.
        if (!bundle.isEmpty()) {
            Bundle mutable = getMutableBundle();
            for (Map.Entry<String, String> entry : bundle.entrySet()) {
                mutable.putString(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public MutableBundleLike remove(String key) {
        getMutableBundle().remove(key);
        return this;
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Bundle toBundle() {
        // Bundle's copy constructor is shallow, so keys can be added or removed on the result
        // without touching the held bundle.
        return new Bundle(getBundle());
    }

    @Override
    public Bundle getBundle(String key) {
        return getBundle().getBundle(key);
    }

    @Override
    public MutableBundleLike put(String key, Bundle value) {
        getMutableBundle().putBundle(key, value);
        return this;
    }
}
