/*
 * Names a module that another depends on. As a data class, two dependencies with equal names are
 * equal.
 */
package com.bilibili.lib.blrouter.internal.module

data class ModuleDependency(val name: String)
