/*
 * Wraps PackageManager lookups for installed apps, activities, APK archives and system features.
 * Each lookup returns null, false or -1 instead of throwing when the manager is missing or a name
 * isn't found. Each method that takes a @Nullable package name falls back to the calling app's own
 * package when that name is blank.
 */
package com.bilibili.droid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;

public class PackageManagerHelper {

    private static final String TAG = "PackageManagerHelper";
    private static String VERSION_NAME;
    private static Integer VERSION_CODE;

    /**
     * Whether the app with the given package name is installed
     *
     * @param context {@link Context}
     * @param packageName package name to look up
     * @return true if the app exists
     */

    public static boolean checkAppInstalled(@NonNull Context context, String packageName) {
        // TextUtils.isEmpty only catches null and "", so a whitespace-only name still goes on to
        // the lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return false;
        }
        try {
            // Flags 0 only ask whether the package is known. NameNotFoundException means not
            // installed, and a NullPointerException from the lookup is swallowed, so it also ends
            // in false.
            return pm.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NullPointerException npe) {
            //ignored
        }
        return false;
    }

    /**
     * Returns null when the manager is missing or no activity matches the component.
     */
    public static ActivityInfo getActivityInfo(@NonNull Context context, ComponentName componentName, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        try {
            return pm.getActivityInfo(componentName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Nullable
    public static CharSequence getActivityLabel(@NonNull Context context, @NonNull ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        // Goes through getActivityInfo with flags 0, so an unknown component gives null rather
        // than an exception.
        ActivityInfo info = getActivityInfo(context, componentName, 0);
        if (info == null){
            return null;
        }
        return info.loadLabel(pm);
    }

    /**
     * The -1 for an unknown activity is the same value as
     * ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED. Callers can't tell an unknown component from
     * one that declares no orientation.
     */
    public static int getActivityOrientation(@NonNull Context context, @NonNull ComponentName componentName) {
        ActivityInfo info = getActivityInfo(context, componentName, 0);
        if (info == null) return -1;
        return info.screenOrientation;
    }

    /**
     * Returns null only when the manager is missing or the package isn't found. A package with no
     * applicationInfo, or whose label loads as null, gives the package name instead. A blank name
     * resolves to the app's own package first.
     */
    @Nullable
    public static String getAppLabel(@NonNull Context context, @Nullable String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        if (StringUtil.isBlank(packageName)) {
            packageName = context.getPackageName();
        }
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignored
        }
        if (info == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo == null) {
            return packageName;
        }
        CharSequence label = appInfo.loadLabel(pm);
        return label == null ? packageName : label.toString();
    }

    /**
     * Reads applicationInfo from a PackageInfo fetched with flags 0, so flag-dependent fields are
     * left at their defaults.
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(@NonNull Context context, @Nullable String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        if (info == null) {
            return null;
        }
        return info.applicationInfo;
    }

    /**
     * A blank name uses the app's own package. The result is null when the manager is missing or
     * the package has no launchable activity.
     */
    @RequiresApi(api = 3)
    public static Intent getLaunchIntent(@NonNull Context context, @Nullable String packageName) {
        if (StringUtil.isBlank(packageName)) {
            packageName = context.getPackageName();
        }
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        return pm.getLaunchIntentForPackage(packageName);
    }

    /**
     * A blank path, or a path that isn't an existing regular file, returns null before
     * PackageManager is asked to parse the archive.
     */
    public static PackageInfo getPackageArchiveInfo(@NonNull Context context,
                                                    @NonNull String archiveFilePath,
                                                    int flags) {
        if (StringUtil.isBlank(archiveFilePath)) return null;
        if (!new File(archiveFilePath).isFile()) return null;
        final PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        return pm.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @Nullable String packageName, int flags) {
        final PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        // Blank names resolve to the calling app's own package before the lookup.
        packageName = StringUtil.isBlank(packageName) ? context.getPackageName() : packageName;
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns false when no manager is available; otherwise it returns the manager's answer for
     * featureName.
     */
    @RequiresApi(api = 5)
    public static boolean hasSystemFeature(@NonNull Context context, @NonNull String featureName) {
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return false;
        }
        return pm.hasSystemFeature(featureName);
    }

    /**
     * Unlike the two-argument overload, this calls PackageManager.getApplicationInfo directly with
     * the caller's flags, so flag-dependent data is honored.
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(@NonNull Context context, @Nullable String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm==null){
            return null;
        }
        packageName = StringUtil.isBlank(packageName) ? context.getPackageName() : packageName;
        try {
            return pm.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


}
