/*
 * Lets API interfaces return RxJava 3 types by borrowing the adapter Retrofit picks for
 * BiliCall<T> with the same annotations. Each subscription clones the template call and executes
 * it synchronously on the subscribing thread. The returned types are therefore cold, and
 * subscribing again repeats the request. A non-2xx status becomes an HttpException.
 */
package com.bilibili.okretro.call.rxjava;

import com.bilibili.okretro.call.BiliCall;
import com.google.gson.internal.$Gson$Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * API methods returning Observable, Flowable, Single, Maybe or Completable of T: each subscription
 * runs a fresh BiliCall&lt;T&gt; (the same interceptor, client and converters) and emits its body;
 * an HTTP error status is emitted as HttpException.
 */
public final class BiliCall2RxJava3AdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> raw = getRawType(returnType);
        // Returning null lets Retrofit try the next factory for any other return type.
        if (raw != Observable.class && raw != Flowable.class && raw != Single.class && raw != Maybe.class && raw != Completable.class) {
            return null;
        }
        // Completable has no type argument, so its item type is taken as Void.
        Type item = raw == Completable.class ? Void.class : getParameterUpperBound(0, (ParameterizedType) returnType);
        //noinspection unchecked
        final CallAdapter<Object, BiliCall<Object>> bili = (CallAdapter<Object, BiliCall<Object>>)
                retrofit.callAdapter($Gson$Types.newParameterizedTypeWithOwner(null, BiliCall.class, item), annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return bili.responseType();
            }

            @Override
            public Object adapt(retrofit2.Call<Object> call) {
                final BiliCall<Object> template = bili.adapt(call);
                Callable<Object> body = () -> {
                    // The clone is needed because a BiliCall runs only once; the template itself
                    // is never executed.
                    Response<Object> response = template.clone().execute();
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    // A null body makes Single and Observable fail with NullPointerException,
                    // while Maybe completes empty and Completable ignores the value.
                    return response.body();
                };
                if (raw == Completable.class) {
                    return Completable.fromCallable(body);
                }
                if (raw == Maybe.class) {
                    return Maybe.fromCallable(body);
                }
                if (raw == Single.class) {
                    return Single.fromCallable(body);
                }
                Observable<Object> observable = Observable.fromCallable(body);
                // The one-item Observable becomes a Flowable; with a single item, LATEST just
                // holds it until it is requested.
                return raw == Flowable.class ? observable.toFlowable(BackpressureStrategy.LATEST) : observable;
            }
        };
    }
}
