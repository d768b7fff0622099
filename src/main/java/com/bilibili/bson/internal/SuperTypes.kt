/*
 * Walks the supertypes of rawType depth-first, interfaces before the superclass, and resolves each
 * against context so that type variables become concrete arguments. A direct parameterization of
 * superType returns its first argument, resolved. Otherwise the walk recurses into the first
 * supertype assignable to superType, with the resolved type as the new context. For example, class
 * A : B<String> with superType B yields String.
 */
package com.bilibili.bson.internal

import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The first type argument that [rawType] (seen from [context]) gives to [superType], found through
 * its superclasses and interfaces; Any when it gives none.
 */
fun getSuperTypeParameterType(context: Type, rawType: Class<*>, superType: Class<*>): Type {
    val supers = rawType.genericInterfaces.toList() + listOfNotNull(rawType.genericSuperclass)
    for (s in supers) {
        if (s is ParameterizedType && s.rawType == superType) {
            return `$Gson$Types`.resolve(context, rawType, s.actualTypeArguments[0])
        }
        val raw = `$Gson$Types`.getRawType(s)
        if (raw != Any::class.java && superType.isAssignableFrom(raw)) {
            return getSuperTypeParameterType(`$Gson$Types`.resolve(context, rawType, s), raw, superType)
        }
    }
    return Any::class.java
}
