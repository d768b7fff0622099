/*
 * Reflection helpers: getType captures the full generic Type of a reified T through an anonymous
 * TypeToken subclass, and inflateMethodWithViewGroup looks up a public inflate(LayoutInflater,
 * ViewGroup, Boolean) method on a class, logging the error and returning null when the lookup
 * fails.
 */
@file:JvmName("ReflectUtilsKt")

package cn.solrirex.lib.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import java.lang.reflect.Method
import java.lang.reflect.Type

inline fun <reified T> getType(): Type = object : TypeToken<T>() {}.type

const val REFLECT_METHOD_NAME_INFLATE = "inflate"

/**
 * 反射获取 inflate(LayoutInflater, ViewGroup, Boolean) 方法，获取失败时返回 null
 */
fun <T> Class<T>.inflateMethodWithViewGroup(): Method? {
    @Suppress("TooGenericExceptionCaught")
    return runCatching<Method> {
        // In Kotlin, Boolean::class.java is the primitive boolean class, so only an overload
        // taking a primitive boolean matches.
        getMethod(REFLECT_METHOD_NAME_INFLATE, LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
    }.getOrElse {
        it.logEAndSend()
        null
    }
}
