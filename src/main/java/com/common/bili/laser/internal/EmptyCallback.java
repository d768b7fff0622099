package com.common.bili.laser.internal;

/**
 * Shared instance that overrides nothing, so the listener interface has no abstract methods.
 */
public final class EmptyCallback implements LaserConfig.Services.NetworkMonitor.Listener {

    public static final EmptyCallback instance = new EmptyCallback();

    private EmptyCallback() {
    }
}
