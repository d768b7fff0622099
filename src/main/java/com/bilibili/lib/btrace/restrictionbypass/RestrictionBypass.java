/*
 * Looks up fields and methods by name, choosing between the native lookups in
 * NativeReflectionBypass and a reflective call to Class's own lookup method. The native path is
 * taken only on Android Q and later, and only when the btrace library loaded.
 */
package com.bilibili.lib.btrace.restrictionbypass;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RestrictionBypass {
    public static Field getDeclaredField(Class classType, String name)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Needs the native library on Q and later. Falls back to the reflective path when it failed to load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && NativeReflectionBypass.loadSuccess) {
            return NativeReflectionBypass.getDeclaredField(classType, name);
        } else {
            // The lookup runs through Class.class.getMethod instead of a direct call, so any
            // exception it throws arrives wrapped in InvocationTargetException.
            return (Field) Class.class.getMethod("getDeclaredField", String.class).invoke(classType, name);
        }
    }

    public static Method getDeclaredMethod(Object targetClassType, String methodName, Class<?>... params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && NativeReflectionBypass.loadSuccess) {
            return NativeReflectionBypass.getDeclaredMethod(targetClassType, methodName, params);
        } else {
            // The varargs params array is passed on as the parameter-type array; with no params
            // this looks up a no-argument method.
            return (Method) Class.class.getMethod(
                    "getDeclaredMethod", String.class, Class[].class).invoke(targetClassType, methodName, params);
        }
    }

    public static Method getMethod(Object targetClassType, String methodName, Class<?>... params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && NativeReflectionBypass.loadSuccess) {
            return NativeReflectionBypass.getMethod(targetClassType, methodName, params);
        } else {
            return (Method) Class.class.getMethod("getMethod", String.class, Class[].class).invoke(targetClassType, methodName, params);
        }
    }
}
