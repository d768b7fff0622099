/*
 * What a module sees while it is created: the app, other modules by name, and configuration
 * changes.
 */
package com.bilibili.lib.blrouter

import android.app.Application

interface ModuleContext {
    fun getApp(): Application

    fun findByName(name: String): Module?

    /** Only while onCreate runs. */
    fun applyConfig(block: (ModuleConfigurationModifier) -> Unit)
}
