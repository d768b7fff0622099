/*
 * Names and describes a module class; desc is empty unless given.
 */
package com.bilibili.lib.blrouter

@Target(AnnotationTarget.CLASS)
annotation class ModuleDescriptor(val name: String, val desc: String = "")
