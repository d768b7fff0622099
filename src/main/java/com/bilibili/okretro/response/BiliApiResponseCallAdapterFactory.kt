/*
 * Retrofit call-adapter factory that accepts only methods returning Call<BiliApiResponse<...>> and
 * wraps the adapter Retrofit would otherwise pick in Adapter.
 */
package com.bilibili.okretro.response

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class BiliApiResponseCallAdapterFactory : CallAdapter.Factory() {

    private fun isBiliApiResponseType(type: Type): Boolean {
        if (type !is ParameterizedType) return false
        if (getRawType(type) != Call::class.java) return false
        if (getRawType(type.actualTypeArguments[0]) != BiliApiResponse::class.java) return false
        return true
    }

    override fun get(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the other registered factories.
        if (!isBiliApiResponseType(type)) return null
        // Passing this makes Retrofit search only the factories after this one, so the lookup does
        // not come back here.
        val delegate = retrofit.nextCallAdapter(this, type, annotations)
        @Suppress("UNCHECKED_CAST")
        return Adapter<Any>(delegate as CallAdapter<BiliApiResponse<Any>, Call<BiliApiResponse<Any>>>)
    }

}
