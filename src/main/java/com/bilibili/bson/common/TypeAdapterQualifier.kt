/*
 * Meta-annotation naming an adapter class, null-safe by default, kept in bytecode but not at
 * runtime.
 */
package com.bilibili.bson.common

import kotlin.reflect.KClass

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class TypeAdapterQualifier(val nullSafe: Boolean = true, val value: KClass<*>)
