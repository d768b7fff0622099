/*
 * Hook that receives a GenericPropertiesBuilder and returns the builder to carry on with.
 */
package com.bilibili.lib.image2.view

fun interface IGenericPropertiesInflaterInterceptor {
    fun proceed(builder: GenericPropertiesBuilder): GenericPropertiesBuilder
}
