/*
 * Adapts OkHttp's callback to two outcomes: onError with any failure, onSuccess with the body
 * text.
 */
package com.common.bili.laser.internal;

import com.common.bili.laser.exception.HttpException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class LaserCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Status is checked before cancellation, so a canceled call with a non-2xx status still
        // reaches onError, while a canceled successful one reports nothing.
        if (!response.isSuccessful()) {
            onError(new HttpException(response));
            return;
        }

        if (call.isCanceled()) {
            return;
        }

        // Stays null when the response has no body, so onSuccess can receive null.
        String result = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                // Reads the whole body into memory; a read failure goes to onError instead of
                // onSuccess.
                result = body.string();
            }
        } catch (IOException e) {
            onError(e);
            return;
        }

        onSuccess(result);
    }

    public abstract void onError(Throwable throwable);

    public abstract void onSuccess(String result);
}
