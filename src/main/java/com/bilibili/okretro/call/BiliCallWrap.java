/*
 * Presents a BiliCall as a standard Retrofit Call by forwarding cancel, enqueue, execute, the
 * state checks and request to the wrapped call.
 */
package com.bilibili.okretro.call;

import com.bilibili.okretro.OkRetrofitAdapter;

import java.io.IOException;

import lombok.SneakyThrows;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BiliCallWrap<T> implements Call<T>, OkRetrofitAdapter {
    private final BiliCall<T> call;

    public BiliCallWrap(BiliCall<T> call){
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        call.enqueue(callback);
    }

    /**
     * SneakyThrows lets checked exceptions from BiliCall.execute propagate as they are, without
     * wrapping.
     */
    @SneakyThrows
    @Override
    public Response<T> execute() throws IOException {
        return call.execute();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Timeout timeout() {
        // No deadline is tracked here; Timeout.NONE is returned whatever the wrapped call does.
        return Timeout.NONE;
    }

    @Override
    public Call<T> clone() {
        // Clones the inner call and wraps the clone, so the copy runs independently of this one,
        // as Retrofit calls can run only once.
        return new BiliCallWrap<>(call.clone());
    }
}
