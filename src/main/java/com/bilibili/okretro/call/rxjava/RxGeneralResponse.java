/*
 * Models a response envelope whose payload may arrive under either a data or a result key, on top
 * of the fields inherited from BaseResponse.
 */
package com.bilibili.okretro.call.rxjava;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bson.common.Bson;
import com.bilibili.bson.fastjsoninterop.BothParsers;
import com.bilibili.okretro.BaseResponse;
import com.bilibili.okretro.converter.RetrofitResponseConverterFactory;
import com.google.gson.annotations.SerializedName;

@Bson @BothParsers
@Keep
@RetrofitResponseConverterFactory(RxGeneralResponseConverterFactory.class)
public final class RxGeneralResponse<T> extends BaseResponse {

    @SerializedName("data")
    @JSONField(name = "data")
    public T _data;

    @SerializedName("result")
    @JSONField(name = "result")
    public T _result;

    /**
     * Prefers data and falls back to result only when data is null; if both are null, it returns
     * null.
     */
    public final T getData() {
        return _data == null ? _result : _data;
    }
}
