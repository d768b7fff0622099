/*
 * Adapts Retrofit's two-method Callback to onSuccess and onError, turning non-2xx responses into
 * an HttpException on the error path.
 */
package com.bilibili.okretro;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A 2xx answer goes to onSuccess with the parsed body; an HTTP error status or a failure goes to
 * onError. Nothing is delivered once isCancel() is true.
 */
public abstract class BiliApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Subclasses override isCancel(), which returns false here, to suppress delivery; it is
        // checked before the result is looked at.
        if (isCancel()) {
            return;
        }
        if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
            return;
        }
        // On a 2xx answer with no content the body can be null, and it is passed on as is.
        onSuccess(response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isCancel()) {
            return;
        }
        onError(t);
    }

    public boolean isCancel() {
        return false;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable t);
}
