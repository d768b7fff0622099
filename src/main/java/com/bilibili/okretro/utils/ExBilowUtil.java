/*
 * Checks whether an annotation array holds an instance of a given annotation type.
 */
package com.bilibili.okretro.utils;

import java.lang.annotation.Annotation;

public final class ExBilowUtil {
    private ExBilowUtil() {
    }

    public static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> type) {
        // A null array counts as having no annotations, and an empty array also returns false.
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (type.isInstance(annotation)) {
                    return true;
                }
            }
        }
        return false;
    }
}
