/*
 * Static facts about a module, including the metas of the modules it depends on.
 */
package com.bilibili.lib.blrouter

interface ModuleMeta {
    val attributes: AttributeContainer
    val mode: BootStrapMode
    val name: String
    val priority: Int
    val dependencies: List<ModuleMeta>
}
