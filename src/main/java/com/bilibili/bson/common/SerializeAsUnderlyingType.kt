/*
 * Runtime-retained marker annotation for classes and fields, with no parameters.
 */
package com.bilibili.bson.common

@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeAsUnderlyingType
