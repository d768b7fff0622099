/*
 * Class annotation holding a Gson FieldNamingPolicy; BINARY retention keeps it in class files but
 * hides it from runtime reflection.
 */
package com.bilibili.bson.common

import com.google.gson.FieldNamingPolicy

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class JsonFieldNamingPolicy(val value: FieldNamingPolicy)
