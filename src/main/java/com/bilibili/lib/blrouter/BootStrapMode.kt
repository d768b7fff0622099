/*
 * Module metadata carries one of these as its mode.
 */
package com.bilibili.lib.blrouter

/**
 * ON_INIT modules are created when the router is set up, ON_DEMAND ones when asked for.
 */
enum class BootStrapMode {
    ON_INIT,
    ON_DEMAND
}
