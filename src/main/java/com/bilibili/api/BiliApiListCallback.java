/*
 * Adapts a Retrofit callback for list responses. onResponse drops cancelled calls, turns an
 * unsuccessful HTTP status into an HttpException and a nonzero body code into a BiliApiException
 * through onFailure, and passes the list to onDataSuccess, or null when the body is empty.
 */
package com.bilibili.api;

import androidx.annotation.Nullable;

import com.bilibili.okretro.BiliApiCallback;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

@Deprecated
public abstract class BiliApiListCallback<T> extends BiliApiCallback<ListResponse<T>> {

    @Override
    public void onResponse(Call<ListResponse<T>> call, Response<ListResponse<T>> response) {
        if (isCancel()) {
            return;
        }
        if (!response.isSuccessful() || isCancel()) {
            onFailure(call, new HttpException(response));
            return;
        }
        ListResponse<T> list = response.body();
        if (list == null) {
            onDataSuccess(null);
            return;
        }
        if (list.code != 0) {
            onFailure(call, new BiliApiException(list.code, list.message));
            return;
        }
        onDataSuccess(list.list);
    }

    @Override
    public void onSuccess(ListResponse<T> response) {
        // onResponse shown here never calls onSuccess, so subclasses get their data only through
        // onDataSuccess.
        throw new UnsupportedOperationException();
    }

    public abstract void onDataSuccess(@Nullable T result);
}
