/*
 * Converts a class described by a PojoClassDescriptor to and from a JSON object through Gson.
 * Reading collects each matched value into a constructor-argument array indexed like the
 * descriptor's properties. Gaps for non-null properties are filled with generated defaults, and
 * the instance is then built with constructWith. Writing emits each serializable property under
 * its computed key. Both directions share per-property adapters, which are created lazily under a
 * lock and cached, while a concurrent map remembers which property index each JSON key resolves
 * to.
 */
package com.bilibili.bson.common

import com.google.gson.internal.`$Gson$Types` as GsonTypes
import com.bilibili.bson.internal.TreeTypeAdapter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

@Suppress("UNCHECKED_CAST", "unused")
internal class PojoCodec(
    val gson: Gson,
    val pojoClassDescriptor: PojoClassDescriptor,
    val type: TypeToken<*>,
) : TypeAdapter<Any>() {
    /**
     * Memoizes key-to-index lookups from read; misses are stored as -1, so an unknown key is
     * searched for only once per codec.
     */
    private val indexByName = ConcurrentHashMap<String, Int>()
    private val adapters = arrayOfNulls<TypeAdapter<Any>>(pojoClassDescriptor.properties.size)
    private val propertyTypes: Array<Type> = Array(pojoClassDescriptor.properties.size) {
        // Property types are resolved against the codec's concrete type, so a property declared as
        // T in Box<T> becomes String for Box<String>.
        GsonTypes.resolve(type.type, type.rawType, pojoClassDescriptor.properties[it].type)
    }

    /**
     * Picks a value for a non-null property missing from the JSON. It tries the adapter's own
     * default, then a fixed table keyed on exact Class objects, then an empty JSON value chosen by
     * raw type, and finally a public no-arg constructor for concrete classes.
     */
    private fun newDefaultValue(type: Type, adapter: TypeAdapter<Any>): Any? {
        if (adapter is DefaultValueProvider<*> && adapter.canProvide()) {
            return adapter.provideDefaultValue()
        }
        // Matching is by equality, so a parameterized List<String> misses the List entry and falls
        // to the raw-type checks; being a Collection, it is decoded from an empty array.
        val value: Any? = when (type) {
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> false
            Byte::class.javaObjectType, Byte::class.javaPrimitiveType -> 0.toByte()
            Char::class.javaObjectType, Char::class.javaPrimitiveType -> 0.toChar()
            Short::class.javaObjectType, Short::class.javaPrimitiveType -> 0.toShort()
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> 0
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> 0L
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> 0f
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> 0.0
            String::class.java -> ""
            Map::class.java -> LinkedHashMap<Any?, Any?>()
            List::class.java -> ArrayList<Any?>()
            Unit::class.java -> Unit
            else -> null
        }
        if (value != null) {
            return value
        }
        val rawType = GsonTypes.getRawType(type)
        var emptyJson: JsonElement? = when {
            CharSequence::class.java.isAssignableFrom(rawType) -> emptyJsonString
            rawType.isArray || Collection::class.java.isAssignableFrom(rawType) -> emptyJsonArray
            Number::class.java.isAssignableFrom(rawType) -> emptyJsonNumber
            rawType.isAnnotationPresent(Bson::class.java) -> emptyJsonObject
            else -> null
        }

        try {
            // Interfaces and abstract classes skip construction, and a missing no-arg constructor
            // is ignored so control falls through to decoding an empty object.
            if (emptyJson == null && !rawType.isInterface && 0 == (rawType.modifiers and Modifier.ABSTRACT)) {
                return rawType.getConstructor().newInstance()
            }
        } catch (ignored: NoSuchMethodException) {
        } catch (e: InvocationTargetException) {
            // Rethrows what the constructor itself threw, not the reflection wrapper.
            throw e.targetException
        }
        // Types no rule matched, such as a plain class without a no-arg constructor, are decoded
        // from an empty JSON object.
        return adapter.fromJsonTree(emptyJson ?: emptyJsonObject)
    }

    /**
     * Synchronized so concurrent reads and writes on one codec create at most one adapter per
     * index; an adapter class named on the property wins over Gson's lookup.
     */
    @Synchronized
    private fun getPropertyAdapter(i: Int): TypeAdapter<Any> {
        val adapter = adapters[i]
        if (adapter != null) {
            return adapter
        }
        val descriptor = pojoClassDescriptor.properties[i]
        val type = propertyTypes[i]
        val newAdapter = descriptor.annotatedAdapterClass?.let { adapterClass ->
            adapterFromAnnotation(
                gson,
                type,
                adapterClass,
                descriptor.annotatedAdapterNullSafe
            )
        } ?: (gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>)

        adapters[i] = newAdapter
        propertyTypes[i] = type
        return newAdapter
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        val next = reader.peek();
        // JSON null yields a null object, and any other non-object token fails with the reader's
        // path.
        if (next == JsonToken.NULL) {
            reader.nextNull();
            return null
        } else if (next != JsonToken.BEGIN_OBJECT) {
            throw JsonParseException("Expecting ${JsonToken.BEGIN_OBJECT} but found $next! Path: ${reader.path}")
        }
        val pojoClassDescriptor = pojoClassDescriptor
        val ctorArgs = arrayOfNulls<Any?>(pojoClassDescriptor.properties.size)
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // A key matches the first property whose computed key or one of its alternates equals
            // it, skipping properties marked not to be deserialized.
            val i = indexByName.getOrPut(key) {
                pojoClassDescriptor.properties.indexOfFirst {
                    val r = (it.calculateKeyName(
                        gson
                    ) == key || (it.keyNameAlternates?.contains(key) == true)) && !it.doNotDeserialize
                    r
                }
            }
            if (i != -1) {
                val v = getPropertyAdapter(i).read(reader)
                // Null elements are removed in place from a decoded mutable list when the property
                // requires non-null components.
                if (pojoClassDescriptor.properties[i].listComponentNonNull && v is MutableList<*>) {
                    (v as MutableList<Any?>).retainAll { null != it }
                }
                ctorArgs[i] = v
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        for (i in ctorArgs.indices) {
            // Absent keys and explicit JSON nulls both leave a slot null here; non-null properties
            // without a declared default get a generated value, and the others stay null.
            if (ctorArgs[i] == null) {
                val prop = pojoClassDescriptor.properties[i]
                if (prop.nonNull && !prop.hasDefaultValue && !prop.doNotDeserialize) {
                    ctorArgs[i] = newDefaultValue(
                        propertyTypes[i],
                        getPropertyAdapter(i)
                    );
                }
            }
        }
        return try {
            pojoClassDescriptor.constructWith(ctorArgs)
        } catch (e: IllegalArgumentException) {
            throw JsonParseException(e)
        }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: Any?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        val gson = gson;
        val pojoClassDescriptor = pojoClassDescriptor
        writer.beginObject()
        // Properties are written in descriptor order, and each value is passed to its adapter even
        // when null.
        pojoClassDescriptor.properties.forEachIndexed { i, prop ->
            if (prop.doNotSerialize) {
                return@forEachIndexed
            }
            writer.name(prop.calculateKeyName(gson))
            val propAdapter = getPropertyAdapter(i)
            propAdapter.write(writer, pojoClassDescriptor[value, i])
        }
        writer.endObject()
    }

    companion object {
        /**
         * Shared empty trees that newDefaultValue feeds to adapter.fromJsonTree.
         */
        val emptyJsonObject = JsonObject()
        val emptyJsonArray = JsonArray()
        val emptyJsonString = JsonPrimitive("")
        val emptyJsonNumber = JsonPrimitive(0)

        /**
         * Instantiates the annotated class via its public no-arg constructor. A factory is asked
         * for an adapter of the type, and an adapter is used as is. A serializer or deserializer
         * is wrapped in a TreeTypeAdapter, which also takes the instance as its
         * DefaultValueProvider.
         */
        fun adapterFromAnnotation(
            gson: Gson,
            type: Type,
            clazz: Class<*>,
            nullSafe: Boolean
        ): TypeAdapter<Any> {
            val typeToken = TypeToken.get(type) as TypeToken<Any>;
            val instance = clazz.getConstructor().newInstance()
            val newInstance =
                if (instance is TypeAdapterFactory) {
                    instance.create(gson, typeToken)
                } else if (instance is TypeAdapter<*>) {
                    instance as TypeAdapter<Any>
                } else {
                    val serializer = instance as? JsonSerializer<Any>
                    val deserializer = instance as? JsonDeserializer<Any>
                    if (serializer != null || deserializer != null) {
                        TreeTypeAdapter(
                            serializer,
                            deserializer,
                            gson,
                            typeToken,
                            null
                        )
                            .provideDefaultValue(instance as? DefaultValueProvider<Any>)
                    } else {
                        throw RuntimeException(
                            "Class $clazz is not a valid argument for JsonAdapter annotation."
                        )
                    }
                }

            // With nullSafe set the adapter is wrapped, and the unwrapped one is passed along as
            // DefaultValueProvider when it implements it.
            return if (nullSafe) {
                newInstance.nullSafe()
                    .provideDefaultValue(
                        newInstance as? DefaultValueProvider<Any>
                    )
            } else {
                newInstance
            }
        }
    }
}
