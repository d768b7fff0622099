/*
 * Lifecycle registry owned by the shared MockOwner instance.
 */
package com.bilibili.lib.image2.bean;

import androidx.lifecycle.LifecycleRegistry;

public final class MockLifecycle extends LifecycleRegistry {
    public MockLifecycle() {
        super(MockOwner.INSTANCE);
    }
}
