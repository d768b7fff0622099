/*
 * Models an API call's outcome as decoded data, a server business error with its code, message and
 * body, or an exception, and Gson handles it through BiliApiResponseTypeAdapter.Factory.
 */
package com.bilibili.okretro.response

import com.google.gson.annotations.JsonAdapter
import java.io.IOException
import retrofit2.HttpException

@JsonAdapter(BiliApiResponseTypeAdapter.Factory::class)
sealed class BiliApiResponse<out T> {

    class Success<T>(val data: T) : BiliApiResponse<T>()

    class BusinessFailure(
            /** 业务错误码，{@code 0} 表示成功 */
            val code: Int,
            /** 服务器端返回的错误信息 */
            val message: String?,
            /** 服务器端返回的完整错误内容 */
            val errorBody: Any?
    ) : BiliApiResponse<Nothing>()

    class ServiceUnavailable(
            /** 异常信息 */
            val exception: Exception
    ) : BiliApiResponse<Nothing>() {

        /**
         * Both flags are false for exceptions that are neither IOException nor HttpException.
         */
        val isIOFailure get() = exception is IOException

        val isServerFailure get() = exception is retrofit2.HttpException

    }

}
