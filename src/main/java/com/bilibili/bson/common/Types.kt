/*
 * Static helpers that build and resolve reflective Type objects through Gson's internal type
 * utilities.
 */
package com.bilibili.bson.common

import com.google.gson.internal.`$Gson$Types` as GsonTypes

import java.lang.reflect.Type

object Types {
    @JvmStatic
    fun arrayTypeOf(type: Type): Type = GsonTypes.arrayOf(type)

    @JvmStatic
    fun parameterizedType(
        raw: Class<*>,
        params: Array<Type>,
    ): Type {
        return GsonTypes.newParameterizedTypeWithOwner(
            null,
            raw,
            *params
        )
    }

    @JvmStatic
    fun resolve(type: Type, toResolve: Type): Type {
        return GsonTypes.resolve(type, GsonTypes.getRawType(type), toResolve)
    }

    /**
     * Throws NoSuchElementException if the class declares no type parameter with that name.
     */
    @JvmStatic
    fun typeVariable(
        name: String,
        declaringClass: Class<*>,
    ): Type = declaringClass.typeParameters.first { it.name == name }

    /**
     * A lower bound takes precedence and gives ? super lowerBounds[0]; otherwise ? extends
     * upperBounds[0]. Later bounds are ignored, and two empty arrays throw.
     */
    @JvmStatic
    fun wildcardType(upperBounds: Array<Type>, lowerBounds: Array<Type>): Type {
        return when {
            lowerBounds.isNotEmpty() -> GsonTypes.supertypeOf(lowerBounds[0])
            else -> GsonTypes.subtypeOf(upperBounds[0])
        }
    }
}
