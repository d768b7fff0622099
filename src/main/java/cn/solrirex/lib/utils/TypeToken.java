/*
 * Captures the type argument of a subclass, so a parameterized type such as List<String> can be
 * read at runtime through getType.
 */
package cn.solrirex.lib.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type typeArgument;

    public TypeToken() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        this.typeArgument = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return this.typeArgument;
    }
}
