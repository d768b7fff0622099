/*
 * Declares native field and method lookups backed by the btrace library; a failed load is logged
 * and recorded in loadSuccess, which callers check before using them.
 */
package com.bilibili.lib.btrace.restrictionbypass;

import com.bilibili.lib.btrace.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class NativeReflectionBypass {
    public static boolean loadSuccess = true;

    static {
        try {
            System.loadLibrary("btrace");
        } catch (Throwable e) {
            Logger.e("btrace-bypass", "load btrace.so error : " + e.toString());
            loadSuccess = false;
        }
    }

    public static native Field getDeclaredField(Object targetClass, String fieldName);

    public static native Method getDeclaredMethod(Object targetClass, String methodName, Class<?>[] args);

    public static native Method getMethod(Object targetClass, String methodName, Class<?>[] args);
}
