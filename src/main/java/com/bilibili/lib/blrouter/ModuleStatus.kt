/*
 * Declaration order is lifecycle order, so comparing ordinals shows how far a module got.
 */
package com.bilibili.lib.blrouter

/**
 * Module lifecycle, in order.
 */
enum class ModuleStatus {
    INITIALIZED,
    RESOLVED,
    CREATED,
    POST_CREATED
}
