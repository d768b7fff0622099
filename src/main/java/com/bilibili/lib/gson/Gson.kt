package com.bilibili.lib.gson

import kotlin.jvm.JvmStatic

/**
 * Gives Java access to the file-level instances. Only get is static; getSBuilderGson needs
 * Companion.
 */
class Gson {
    companion object {
        /**
         * Get the global Gson instance.
         * @return [com.google.gson.Gson] instance.
         */
        @JvmStatic
        fun get(): com.google.gson.Gson = sGlobalGson

        /**
         * Get Gson instance from builder.
         * @return [com.google.gson.Gson] instance.
         */
        fun getSBuilderGson(): com.google.gson.Gson = sBuilderGson
    }
}
