/*
 * T is the type of the JSON value, for example Int or String.
 */
package com.bilibili.bson.adapter

/**
 * An enum read and written as its [value] instead of its name.
 */
interface EnumWithJsonValue<T> {
    val value: T
}
