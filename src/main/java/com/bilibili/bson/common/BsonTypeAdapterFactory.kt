/*
 * Supplies Gson type adapters for three cases: Unit, Result, and classes annotated with Bson or
 * SerializeAsUnderlyingType, whose adapter comes from a ClassDescriptor. A descriptor class is
 * looked up first in a map filled once, at companion initialization, from every
 * ClassDescriptorMapper service that ServiceLoader finds. If the map has no entry, the class name
 * is derived from the target class. The descriptor is instantiated through its no-arg constructor
 * and asked for the adapter. Returning null from create lets Gson's other factories handle the
 * type.
 */
package com.bilibili.bson.common

import com.bilibili.bson.internal.ClassDescriptorMapper
import com.bilibili.bson.internal.mapCapacity
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ServiceLoader

class BsonTypeAdapterFactory(
    val skipJsonAdapterAnnotation: Boolean = true,
) : TypeAdapterFactory {

    companion object {
        /**
         * Example: com.x.Outer$Inner maps to com.x.Outer_Inner_JsonDescriptor.
         */
        private fun toDescriptorClassName(name: String): String {
            return name.replace('$', '_') + "_JsonDescriptor"
        }

        // Collects the descriptor classes registered by every ClassDescriptorMapper service.
        private val descriptorMap: Map<Class<*>, Class<out ClassDescriptor>> = run {
            val descriptorMapperLoader = ServiceLoader.load(
                ClassDescriptorMapper::class.java,
                ClassDescriptorMapper::class.java.classLoader
            ).toList()
            // The map is sized by mapCapacity from the summed classCount() of all mappers, before
            // any mapper fills it.
            HashMap<Class<*>, Class<out ClassDescriptor>>(mapCapacity(descriptorMapperLoader.fold(0) { acc, descriptorMapper ->
                acc + descriptorMapper.classCount()
            })).apply {
                for (loader in descriptorMapperLoader) {
                    loader.buildDescriptorClassMap(this)
                }
            }
        }
    }

    private fun createResultTypeAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*>? {
        if (type.rawType != Result::class.java) return null
        // A raw Result, or one without a parameterized type, reads its value with the adapter for
        // Any.
        val valueType = (type.type as? ParameterizedType)?.actualTypeArguments?.getOrNull(0)
            ?: Any::class.java
        return object : TypeAdapter<Result<Any?>>() {
            @Suppress("UNCHECKED_CAST")
            private val adapter: TypeAdapter<Any> = gson.getAdapter(TypeToken.get(valueType)) as TypeAdapter<Any>

            /**
             * Any exception thrown while reading the value is caught and returned as a failed
             * Result instead of propagating.
             */
            override fun read(reader: JsonReader): Result<Any?> = try {
                Result.success(adapter.read(reader))
            } catch (e: Exception) {
                Result.failure(e)
            }

            override fun write(out: JsonWriter, value: Result<Any?>) {
                value.onSuccess { adapter.write(out, it) }
                // A failed result is written as JSON null.
                if (value.isFailure) {
                    out.nullValue()
                }
            }
        }
    }

    private fun createUnitTypeAdapter(type: TypeToken<*>): TypeAdapter<*>? {
        if (type.rawType != Unit::class.java) return null
        return object : TypeAdapter<Unit>() {
            /**
             * nullSafe turns JSON null into a null result; any other value is consumed and
             * discarded, so the input's content never matters.
             */
            override fun read(reader: JsonReader) {
                reader.skipValue()
            }

            /**
             * Unit is always written as an empty JSON object.
             */
            override fun write(out: JsonWriter, value: Unit) {
                out.beginObject()
                out.endObject()
            }
        }.nullSafe()
    }

    /**
     * Unit and Result are checked before any annotation test, so they get adapters without being
     * annotated.
     */
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        @Suppress("UNCHECKED_CAST")
        createUnitTypeAdapter(type)?.let { return it as TypeAdapter<T> }
        @Suppress("UNCHECKED_CAST")
        createResultTypeAdapter(gson, type)?.let { return it as TypeAdapter<T> }

        val clazz = type.rawType
        // With the default true, a class carrying JsonAdapter is declined even if it is also
        // annotated with Bson.
        if (clazz.isAnnotationPresent(JsonAdapter::class.java) && skipJsonAdapterAnnotation) {
            return null
        }
        if (!clazz.isAnnotationPresent(Bson::class.java) && !clazz.isAnnotationPresent(SerializeAsUnderlyingType::class.java)) {
            return null
        }

        // Fall back to the generated descriptor class named after the annotated class.
        val descriptorClass = descriptorMap[clazz]
            ?: try {
                // Reached only when no mapper registered the class; a missing class gives null,
                // which then leads to IllegalArgumentException.
                Class.forName(toDescriptorClassName(clazz.name))
            } catch (ignored: ClassNotFoundException) {
                null
            } ?: kotlin.run {
            throw IllegalArgumentException("No json descriptor found for class ${clazz.name}. Make sure you declared kapt dependency of Bson on your module.")
        }
        @Suppress("UNCHECKED_CAST")
        val descriptor = descriptorClass.getConstructor()
            .newInstance() as ClassDescriptor

        @Suppress("UNCHECKED_CAST")
        return descriptor.newTypeAdapter(gson, type) as TypeAdapter<T>
    }
}
