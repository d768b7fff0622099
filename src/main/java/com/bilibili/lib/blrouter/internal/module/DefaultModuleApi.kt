package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.ModuleApi

/**
 * The api of a module that brings no code of its own.
 */
internal object DefaultModuleApi : ModuleApi()
