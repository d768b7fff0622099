/*
 * Type check used by CheckObjInterceptor: a List result passes when each of its elements is a
 * non-null instance of the mode's target class, and any other result passes when it is a non-null
 * instance itself.
 */
package com.bilibili.lib.blrouter.internal.interceptors;

import com.bilibili.lib.blrouter.RequestMode;
import com.bilibili.lib.blrouter.RouteResponse;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CheckObjInterceptorKt {
    static final void checkObj(RequestMode mode, Object obj, RouteResponse response) {
        Class<?> targetClass = mode.getTargetClass();
        boolean checked;
        if (obj instanceof List) {
            // Every element must be non-null and of the target type; an empty list passes.
            checked = true;
            Iterable<?> iterable = (Iterable<?>) obj;
            if (!(iterable instanceof Collection) || !((Collection<?>) iterable).isEmpty()) {
                Iterator<?> iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    Object it = iterator.next();
                    // isAssignableFrom on the runtime class also accepts subclasses and
                    // implementations, e.g. an ArrayList element passes for target List.
                    if (it == null || !targetClass.isAssignableFrom(it.getClass())) {
                        checked = false;
                        break;
                    }
                }
            }
        } else {
            // A null single result always fails, even though the response reported success.
            checked = obj != null && targetClass.isAssignableFrom(obj.getClass());
        }
        // The message names the response, the expected class and the actual object, and points to
        // the pre-match global interceptors.
        if (!checked) {
            throw new IllegalArgumentException(
                    response + " is success, expect "
                            + mode.getTargetClass() + " but is "
                            + obj + ", please check pre-match global interceptors."
            );
        }
    }
}
