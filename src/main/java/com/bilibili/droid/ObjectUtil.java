/*
 * Static helpers that defer to java.util.Objects. The private constructor throws, so even
 * reflection can't create an instance.
 */
package com.bilibili.droid;

import java.util.Objects;

/**
 * @deprecated use {@link Objects} instead
 */
@Deprecated
public final class ObjectUtil {
    private ObjectUtil() {
        throw new AssertionError("No java.util.Objects instances for you!");
    }
    public static <T> void checkNonNull(final T reference, final String errorMessage) {
        Objects.requireNonNull(reference, errorMessage);
    }

    public static boolean equals(final Object o1, final Object o2) {
        // True for the same reference, including both null; a null o1 with a non-null o2 gives
        // false.
        return o1 == o2 || o1 != null && o1.equals(o2);
    }
}
