package com.bilibili.lib.ui.mixin

/**
 * Default route info with every field empty.
 */
val STUB: IHasRoute.Info by lazy { InternalInfo() }
