/*
 * Wraps a Retrofit Call whose body is a BiliApiResponse so that callers see transport and HTTP
 * failures as a normal response instead of an error. Adapter.adapt builds one around each call.
 * enqueue and execute turn a non-2xx response into an HttpException and then turn any Exception
 * into a successful Response holding BiliApiResponse.ServiceUnavailable. Every other method
 * forwards to the wrapped call.
 */
package com.bilibili.okretro.response;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

final class AdaptedCall<R> implements Call<BiliApiResponse<R>> {
    private final Call<BiliApiResponse<R>> call;

    public AdaptedCall(Call<BiliApiResponse<R>> call) {
        this.call = call;
    }

    @Override
    public void enqueue(final Callback<BiliApiResponse<R>> callback) {
        // The wrapped call runs the request, and this inner callback rewrites the outcome before
        // the caller's callback sees it, passing on the call object it was given.
        call.enqueue(new Callback<BiliApiResponse<R>>() {
            @Override
            public void onResponse(@NotNull Call<BiliApiResponse<R>> call, @NotNull Response<BiliApiResponse<R>> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    HttpException exception = new HttpException(response);
                    // A non-2xx response, for example a 503, reaches the caller through
                    // onResponse, not onFailure, as a synthetic success whose body is
                    // ServiceUnavailable wrapping the HttpException.
                    callback.onResponse(call, Response.<BiliApiResponse<R>>success(new BiliApiResponse.ServiceUnavailable(exception)));
                }
            }

            @Override
            public void onFailure(@NotNull Call<BiliApiResponse<R>> call, @NotNull Throwable throwable) {
                if (throwable instanceof Exception) {
                    callback.onResponse(call, Response.<BiliApiResponse<R>>success(new BiliApiResponse.ServiceUnavailable((Exception) throwable)));
                } else {
                    // Only a Throwable that is not an Exception, such as an Error, still reaches
                    // the caller's onFailure.
                    callback.onFailure(call, throwable);
                }
            }
        });
    }

    @NonNull
    @Override
    public Response<BiliApiResponse<R>> execute() {
        try {
            Response<BiliApiResponse<R>> response = call.execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response;
        } catch (Exception e) {
            // Any Exception thrown by execute becomes a successful ServiceUnavailable response.
            // As in enqueue, a non-2xx response is wrapped in HttpException first.
            return Response.<BiliApiResponse<R>>success(new BiliApiResponse.ServiceUnavailable(e));
        }
    }

    public final Call<BiliApiResponse<R>> getCall() {
        return call;
    }

    @NonNull
    @Override
    public Call<BiliApiResponse<R>> clone() {
        // Clones the inner call and wraps the copy again, so the clone keeps the same failure
        // mapping.
        return new AdaptedCall<R>(call.clone());
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @NonNull
    @Override
    public Request request() {
        return call.request();
    }

    @NonNull
    @Override
    public Timeout timeout() {
        return call.timeout();
    }
}
