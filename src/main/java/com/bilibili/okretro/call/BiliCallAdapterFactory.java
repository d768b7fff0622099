/*
 * Plugs BiliCall into Retrofit: for service methods whose raw return type is BiliCall, the
 * returned adapter reads the body type from the first type argument and turns Retrofit's Call into
 * a BiliCall built from that call's request, the method annotations and the shared client and
 * cache. The executor passed along is NetworkManager's UI executor, or one that runs tasks inline
 * on the calling thread when the method carries NoSchedulers.
 */
package com.bilibili.okretro.call;

import com.bilibili.api.base.ok.BiliCache;
import com.bilibili.api.base.util.NetworkManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class BiliCallAdapterFactory extends CallAdapter.Factory {
    private OkHttpClient client;
    private BiliCache cache;

    public BiliCallAdapterFactory(OkHttpClient client, BiliCache cache){
        this.client = client;
        this.cache = cache;
    }


    @Override
    public CallAdapter<?, BiliCall> get(final Type returnType, final Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so the next factory
        // is tried.
        if (CallAdapter.Factory.getRawType(returnType) != BiliCall.class) {
            return null;
        }

        return new CallAdapter<Object, BiliCall>() {
            @Override
            public Type responseType() {
                // Expects a parameterized type, e.g. BiliCall<Foo> yields Foo; a raw BiliCall
                // would fail this cast.
                return CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
            }

            @Override
            public BiliCall adapt(Call<Object> call) {

                boolean noScheduler = false;

                for (Annotation annotation : annotations) {
                    if (annotation instanceof NoSchedulers) {
                        noScheduler = true;
                        break;
                    }
                }
                Executor executor = noScheduler ? ImmediateExecutor.INSTANCE : NetworkManager.getUIExecutor();

                return (BiliCall)new BiliCall(call.request(), responseType(), annotations, client, cache, executor);
            }
        };
    }

    private static class ImmediateExecutor implements Executor {
        static final ImmediateExecutor INSTANCE = new ImmediateExecutor();

        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
