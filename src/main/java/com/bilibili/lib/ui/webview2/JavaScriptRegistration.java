/*
 * Keeps a per-type set of bridge method classes and runs the same async validity check as
 * `JavaScriptInvocation` before each one is added.
 */
package com.bilibili.lib.ui.webview2;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class JavaScriptRegistration {

    private final Map<String, Set<Class<? extends JavaScriptBridge.JavaScriptMethod>>> registeredMethodMap = new HashMap<>();

    /**
     * Hands out the live map, so changes made by callers change this registry.
     */
    public Map<String, Set<Class<? extends JavaScriptBridge.JavaScriptMethod>>> getMap() {
        return registeredMethodMap;
    }

    @Nullable
    public Set<Class<? extends JavaScriptBridge.JavaScriptMethod>> getMethods(String type) {
        return registeredMethodMap.get(type);
    }

    public void register(String type, Class<? extends JavaScriptBridge.JavaScriptMethod> method) {
        Set<Class<? extends JavaScriptBridge.JavaScriptMethod>> methods = registeredMethodMap.get(type);
        if (methods == null) {
            methods = new HashSet<>();
            registeredMethodMap.put(type, methods);
        }
        // The snapshot excludes the class being added, and the check runs asynchronously, so
        // registration always completes.
        JavaScriptInvocation.checkValidity(method, new HashSet<>(methods));
        methods.add(method);
    }

    public void unregister(String type) {
        // Drops every class registered under the type at once.
        registeredMethodMap.remove(type);
    }
}
