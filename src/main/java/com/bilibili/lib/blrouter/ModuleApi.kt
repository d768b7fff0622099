/*
 * Hooks that a module overrides; both do nothing by default.
 */
package com.bilibili.lib.blrouter

/**
 * A module's own code, called as the module is created.
 */
open class ModuleApi {
    open fun onCreate(context: ModuleContext) {}

    open fun onPostCreate() {}
}
