/*
 * Contract for filling a map from classes to ClassDescriptor classes and reporting the class
 * count.
 */
package com.bilibili.bson.internal

import com.bilibili.bson.common.ClassDescriptor

interface ClassDescriptorMapper {
    fun buildDescriptorClassMap(descriptorClassMap: MutableMap<Class<*>, Class<out ClassDescriptor>>)
    fun classCount(): Int
}
