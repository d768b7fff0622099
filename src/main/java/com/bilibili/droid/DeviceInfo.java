/*
 * Lists installed packages through the package manager and turns a failed query into an empty
 * list.
 */
package com.bilibili.droid;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collections;
import java.util.List;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The packages installed on the device (those visible to this app); empty when the query fails. */
    public static List<PackageInfo> getPackageList(Context context) {
        try {
            // Only RuntimeException is caught, and the list returned on failure is immutable.
            return context.getPackageManager().getInstalledPackages(0);
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
    }
}
