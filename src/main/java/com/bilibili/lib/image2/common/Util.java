/*
 * Stateless helpers for the image library: null checks, resolving and validating requested sizes,
 * deciding when measuring a view can be skipped, and running work on the Android main thread. Size
 * rules treat positive values and the SIZE_ORIGINAL sentinel as valid. Any other value, including
 * zero, counts as invalid and is clamped to 0 by getOverrideSize.
 */
package com.bilibili.lib.image2.common;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.bilibili.droid.thread.HandlerThreads;

import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Util {

    // Sentinel that isValidDimension accepts even though it is negative, so it passes size checks
    // unchanged.
    static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private Util() {
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T arg) {
        return checkNotNull(arg, "Argument must not be null");
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T arg, @NonNull String message) {
        return Objects.requireNonNull(arg, message);
    }

    // A null override falls back to initSize. Otherwise -5 or 0 becomes 0, 200 stays 200, and
    // SIZE_ORIGINAL is kept as is.
    public static int getOverrideSize(@Nullable Integer overrideSize, @NonNull Integer initSize) {
        if (overrideSize == null) {
            return initSize;
        } else {
            return isNegative(overrideSize) ? 0 : overrideSize;
        }
    }

    // True if either override is set or one of the cache-only flags is on. In those cases the
    // view's measured size is not needed.
    public static boolean isNoNeedMeasure(@Nullable Integer overrideWidth, @Nullable Integer overrideHeight,
                                          boolean onlyRetrieveFromCache, boolean limitOnlyWithMemoryCache) {
        return (overrideWidth != null || overrideHeight != null) || onlyRetrieveFromCache || limitOnlyWithMemoryCache;
    }

    private static boolean isNegative(int input) {
        return !isValidDimension(input);
    }

    private static boolean isValidDimension(int dimension) {
        return dimension > 0 || dimension == SIZE_ORIGINAL;
    }

    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    // On the main thread the runnable runs synchronously before this returns. From any other
    // thread it is only queued, so callers must not rely on it having run when this returns.
    public static void guaranteeRunOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            // 0 selects the main thread handler
            HandlerThreads.post(0, runnable);
        }
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isOnBackgroundThread() {
        return !isOnMainThread();
    }

    // Uses the view's hash code as its id, so two views can share an id. A null view maps to
    // Integer.MAX_VALUE.
    public static int obtainViewId(@Nullable View view) {
        return view != null ? view.hashCode() : Integer.MAX_VALUE;
    }
}
