/*
 * Singleton network-monitor listener that overrides nothing, so it adds no behaviour of its own.
 */
package com.common.bili.laser.internal;

public final class EmptyCallback implements LaserConfig.LaserConfigProvider.NetworkMonitor.Listener {

    public static final EmptyCallback instance = new EmptyCallback();

    private EmptyCallback() {
    }
}
