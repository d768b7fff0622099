/*
 * A Retrofit CallAdapter that lets the delegate adapt the call and then wraps the result in
 * AdaptedCall, so failures become ServiceUnavailable responses. The response type is passed
 * through unchanged from the delegate.
 */
package com.bilibili.okretro.response;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

final class Adapter<R> implements CallAdapter<BiliApiResponse<R>, Call<BiliApiResponse<R>>> {

    private final CallAdapter<BiliApiResponse<R>, Call<BiliApiResponse<R>>> delegate;

    public Adapter(CallAdapter<BiliApiResponse<R>, Call<BiliApiResponse<R>>> delegate) {
        this.delegate = delegate;
    }

    public final CallAdapter<BiliApiResponse<R>, Call<BiliApiResponse<R>>> getDelegate() {
        return delegate;
    }

    @Override
    public Type responseType() {
        return delegate.responseType();
    }

    @Override
    public Call<BiliApiResponse<R>> adapt(Call<BiliApiResponse<R>> call) {
        return new AdaptedCall<R>(delegate.adapt(call));
    }
}
