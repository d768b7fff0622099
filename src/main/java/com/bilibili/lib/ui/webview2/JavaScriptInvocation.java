/*
 * Routes bridge calls of the form "type.name" to Java methods on `JavaScriptMethod` instances,
 * grouped under a type string. Classes are first registered per type, with an async check for a
 * public no-argument constructor and duplicate method names. `importMethods(type)` then
 * instantiates each registered class once. `invokeMethod` and `findMethod` find, by reflection, a
 * method on an imported instance that passes `isJSBMethod`. The class is itself a
 * `JavaScriptMethod`, so each lifecycle and result callback it receives is forwarded to every
 * imported instance.
 */
package com.bilibili.lib.ui.webview2;

import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.droid.thread.HandlerThreads;
import com.bilibili.lib.ui.webview2.JavaScriptBridge.JavaScriptMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.danmaku.android.log.BLog;

final class JavaScriptInvocation extends JavaScriptMethod {

    /**
     * Type to live instances, in import order; lookups and callbacks walk these lists, so the
     * first matching instance wins.
     */
    final Map<String, List<JavaScriptMethod>> mImportedMethodMap = new HashMap<>();
    /**
     * Type to registered classes; nothing here is instantiated until `importMethods(type)` runs
     * for that type.
     */
    final Map<String, Set<Class<? extends JavaScriptMethod>>> mRegisteredMethodMap = new HashMap<>();

    @VisibleForTesting
    static RuntimeException check(Class<? extends JavaScriptMethod> mtdCls, Set<Class<? extends JavaScriptMethod>> methods) {
        if (!hasNonParameterConstructor(mtdCls)) {
            return new IllegalArgumentException("Class should have non-parameter constructor, name = " + mtdCls.getName());
        }
        final List<String> names = new ArrayList<>();
        // 检测是否有同名 bridge method
        for (Class<?> cls : methods) {
            // `getMethods` lists public methods including inherited ones, so an inherited bridge
            // method counts towards duplicates too.
            for (Method method : cls.getMethods()) {
                if (isJSBMethod(method)) {
                    names.add(method.getName());
                }
            }
        }
        for (Method method : mtdCls.getMethods()) {
            // A clash needs only the same name; since `isJSBMethod` fixes the signature to one
            // `JSONObject` parameter, two such methods under one type could not be told apart by
            // `getMethod`.
            if (isJSBMethod(method) && names.contains(method.getName())) {
                return new IllegalArgumentException("Duplicated jsb method, name = " + method.getName());
            }
        }
        return null;
    }

    static void checkValidity(final Class<? extends JavaScriptMethod> mtdCls,
                              final Set<Class<? extends JavaScriptMethod>> methods) {
        // Runs the reflection check on `HandlerThreads` queue 2 rather than in the caller. On
        // failure it posts a task that throws on queue 0, so the error surfaces there and the
        // class is still added by the caller.
        HandlerThreads.post(2, () -> {
            RuntimeException exception = check(mtdCls, methods);
            if (exception != null) {
                HandlerThreads.post(0, () -> {
                    throw exception;
                });
            }
        });
    }

    private static boolean hasNonParameterConstructor(Class<?> cls) {
        // `getConstructors` returns only public constructors, so a found no-argument one also
        // passes the `isPublic` test.
        Constructor[] constructors = cls.getConstructors();
        for (Constructor constructor : constructors) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 0) {
                return Modifier.isPublic(constructor.getModifiers());
            }
        }
        return false;
    }

    private static boolean isJSBMethod(Method method) {
        // 如果是 API17 以后，则必须添加 JavascriptInterface annotation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return false;
            }
        }
        // 如果不是返回 JSONObject 或 JSONArray，则为非法 JSB 方法
        if (method.getReturnType() != JSONObject.class && method.getReturnType() != JSONArray.class) {
            return false;
        }
        // 如果参数列表不存在或参数列表不只一个参数，或这个对象类型不为 JSONObject，则为非法 JSB 方法
        Class[] parameterTypes = method.getParameterTypes();
        // Example: `JSONObject share(JSONObject)` qualifies, while `share(JSONObject, String)` or
        // `share(String)` does not.
        if (parameterTypes == null || parameterTypes.length != 1 || parameterTypes[0] != JSONObject.class) {
            return false;
        }
        return true;
    }

    @Override
    public void error() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.error();
            }
        }
    }

    @Nullable
    Method findMethod(String name) {
        // Without a dot there is no type, so null is returned rather than searching.
        if (!name.contains(".")) {
            return null;
        }
        // Splits at the first dot: "ui.share" gives type "ui" and name "share"; "a.b.c" gives name
        // "b.c", which no Java method can have, so the lookup yields null.
        int index = name.indexOf(".");
        return findMethod(
                name.substring(0, index),
                name.substring(index + 1));
    }

    List<String> getAllSupport() {
        List<String> typeNames = new ArrayList<>();
        for (Map.Entry<String, List<JavaScriptMethod>> entry : mImportedMethodMap.entrySet()) {
            String type = entry.getKey();
            for (JavaScriptMethod method : entry.getValue()) {
                for (Method m : method.getClass().getMethods()) {
                    if (isJSBMethod(m)) {
                        typeNames.add(type + "." + m.getName());
                    }
                }
            }
        }
        return typeNames;
    }

    void importMethods(String type) {
        Set<Class<? extends JavaScriptMethod>> methods = mRegisteredMethodMap.get(type);
        if (methods != null) {
            for (Class<? extends JavaScriptMethod> method : methods) {
                // Compared by exact class, so calling this again for the same type does not create
                // a second instance.
                boolean exist = false;
                List<JavaScriptMethod> importedMethods = mImportedMethodMap.get(type);
                if (importedMethods != null) {
                    for (JavaScriptMethod imported : importedMethods) {
                        if (imported.getClass() == method) {
                            exist = true;
                            BLog.w("JavaScriptInvocation", method.getName() + " has been imported once, skip.");
                        }
                    }
                }
                if (!exist) {
                    try {
                        // Needs the public no-argument constructor that `check` looks for. If
                        // instantiation throws either caught exception, the class is left out and
                        // no error is reported.
                        JavaScriptMethod javaScriptMethod = method.newInstance();
                        javaScriptMethod.attachProxy(mProxy);
                        importMethods(type, javaScriptMethod);
                    } catch (InstantiationException | IllegalAccessException ignored) {
                    }
                }
            }
        }
    }

    JSON invokeMethod(String name, JSONObject object) throws WebError {
        if (!name.contains(".")) {
            // Unlike the two-argument overload, a name without a dot gives null instead of a 404
            // `WebError`.
            return null;
        }
        int index = name.indexOf(".");
        return invokeMethod(
                name.substring(0, index),
                name.substring(index + 1),
                object);
    }

    @Override
    public void onActivityDestroy() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onActivityDestroy();
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                // The non-short-circuit `|=` makes every instance see the result even after one
                // has consumed it.
                consumed |= method.onActivityResult(requestCode, resultCode, data);
            }
        }
        return consumed;
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                // Same as above: each instance gets the back press, and it counts as consumed if
                // any one returns true.
                consumed |= method.onBackPressed();
            }
        }
        return consumed;
    }

    @Override
    public void onPause() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onStop();
            }
        }
    }

    @Override
    public void onWebReload() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.onWebReload();
            }
        }
    }

    void registerMethods(String type, Class<? extends JavaScriptMethod> method) {
        Set<Class<? extends JavaScriptMethod>> methods = mRegisteredMethodMap.get(type);
        if (methods == null) {
            methods = new HashSet<>();
            mRegisteredMethodMap.put(type, methods);
        }
        // Checks against a copy taken before the add, so the new class is not compared with
        // itself. The queued check also never sees later changes to the live set.
        checkValidity(method, new HashSet<>(methods));
        methods.add(method);
    }

    @Override
    public void success() {
        for (List<JavaScriptMethod> methods : mImportedMethodMap.values()) {
            for (JavaScriptMethod method : methods) {
                method.success();
            }
        }
    }

    @Nullable
    Method findMethod(String type, String name) {
        List<JavaScriptMethod> methods = mImportedMethodMap.get(type);
        if (methods != null) {
            for (JavaScriptMethod method : methods) {
                try {
                    Method reflectMtd = method.getClass().getMethod(name, JSONObject.class);
                    // `getMethod` finds only public methods with exactly one `JSONObject`
                    // parameter; `isJSBMethod` then enforces the annotation and return type.
                    if (reflectMtd != null && isJSBMethod(reflectMtd)) {
                        return reflectMtd;
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        return null;
    }

    JSON invokeMethod(String type, String name, JSONObject object) throws WebError {
        List<JavaScriptMethod> methods = mImportedMethodMap.get(type);
        if (methods != null) {
            for (JavaScriptMethod method : methods) {
                Method reflectMtd;
                try {
                    // An instance without the method throws `NoSuchMethodException`, which moves
                    // the search on to the next instance of the same type.
                    reflectMtd = method.getClass().getMethod(name, JSONObject.class);
                    if (reflectMtd != null && isJSBMethod(reflectMtd)) {
                        try {
                            // Any failure, including an exception thrown inside the bridge method,
                            // becomes a `WebError` with code 500. A null return is passed through
                            // as null.
                            return (JSON) reflectMtd.invoke(method, object);
                        } catch (Exception ex) {
                            throw new WebError(ex, 500);
                        }
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        // Reached when the type has no imported instances or none has a matching method.
        throw new WebError("Method not found.", 404);
    }

    @VisibleForTesting
    void importMethods(String type, JavaScriptMethod obj) {
        // Creates the list on first use and appends without checking for duplicates; the duplicate
        // check lives only in `importMethods(type)`.
        List<JavaScriptMethod> methods = mImportedMethodMap.get(type);
        if (methods == null) {
            methods = new ArrayList<>();
            mImportedMethodMap.put(type, methods);
        }
        methods.add(obj);
    }
}
