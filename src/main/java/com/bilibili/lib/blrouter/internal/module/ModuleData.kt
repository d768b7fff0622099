package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.BootStrapMode

/**
 * What a generated module declares about itself.
 */
class ModuleData(
    val name: String,
    val mode: BootStrapMode,
    val priority: Int,
    val attributes: Array<Pair<String, String>>,
    val dependencies: List<ModuleDependency>
)
