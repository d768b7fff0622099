/*
 * Static-only helper that can't be instantiated; getRawType passes the work to Gson's internal
 * type utility.
 */
package com.bilibili.api.base.util;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class Types {
    private Types() {
    }

    /** The class behind a type: List for List&lt;String&gt;, the bound's class for a variable. */
    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }
}
