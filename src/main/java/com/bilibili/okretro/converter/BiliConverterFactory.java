/*
 * Picks a Retrofit response converter from the declared return type, testing in a fixed order:
 * String, then a factory named by a RetrofitResponseConverterFactory annotation on the raw class,
 * then raw ResponseBody, GeneralResponse, Void and Gson-eligible types, and finally Fastjson for
 * everything else. Request bodies are left to other factories. The nested converters keep no state
 * and are shared singletons; whether each one closes the body differs, as noted on each.
 */
package com.bilibili.okretro.converter;

import androidx.annotation.NonNull;

import com.bilibili.api.base.util.Types;
import com.bilibili.api.utils.GsonInstance;
import com.bilibili.okretro.GeneralResponse;
import com.bilibili.okretro.utils.ExBilowUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Streaming;

public class BiliConverterFactory extends Converter.Factory {
    /**
     * The only instance, since the constructor is private.
     */
    public static final BiliConverterFactory INSTANCE = new BiliConverterFactory();

    private BiliConverterFactory() {

    }

    @NonNull
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationsResponse, Retrofit retrofit) {

        // Raw class of the declared type, e.g. List for List<Foo>; every check below except the
        // Void one tests this raw class.
        Class<?> rawType = Types.getRawType(type);
        if (rawType == String.class) {
            return StringResponseBodyConverter.INSTANCE;
        }

        // The annotated factory is created through its no-arg constructor on every lookup; if it
        // returns null or cannot be instantiated, the remaining checks run as usual.
        if (rawType.isAnnotationPresent(RetrofitResponseConverterFactory.class)) {
            try {
                Converter<ResponseBody, ?> result = rawType.getAnnotation(RetrofitResponseConverterFactory.class)
                        .value()
                        .newInstance()
                        .responseBodyConverter(type, annotationsResponse, retrofit);
                if (result != null) {
                    return result;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        if (rawType == ResponseBody.class) {
            // A @Streaming method gets the live body, which the caller must close; any other
            // ResponseBody return is read fully into memory first.
            if (ExBilowUtil.isAnnotationPresent(annotationsResponse, Streaming.class)) {
                return StreamingResponseBodyConverter.INSTANCE;
            }
            return BufferingResponseBodyConverter.INSTANCE;
        }
        if (rawType == GeneralResponse.class) {
            // The GeneralResponse type argument is passed on, e.g. GeneralResponse<List<Foo>>
            // gives List<Foo>; a raw GeneralResponse falls back to Void.class.
            Type paramType =null;
            if (type instanceof ParameterizedType) {
                paramType = ((ParameterizedType) type).getActualTypeArguments()[0];

            }
            if (paramType == null) {
                paramType = Void.class;
            }
            return new GeneralResponseConverter<>(paramType);
        }
        // Compares the full type rather than the raw class, so only a plain Void return type
        // matches here.
        if (type == Void.class) {
            return VoidResponseBodyConverter.INSTANCE;
        }
        if (GsonResponseBodyConverter.shouldParseWithGson(type)) {
            Gson gson = GsonInstance.globalGson;
            return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
        }
        // Every type not matched above is parsed with Fastjson, so each path that does not throw
        // returns a converter and later factories in the Retrofit chain are not reached for
        // response bodies.
        return new FastjsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotationsParameter, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null makes Retrofit ask the next factory for request body conversion.
        return null;
    }

    static class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override
        public String convert(@NonNull ResponseBody value) throws IOException {
            // string() reads the whole body and closes it.
            return value.string();
        }
    }
    static class StreamingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        @Override
        public ResponseBody convert(@NonNull ResponseBody value) throws IOException {
            // Returns the body unread and unclosed, leaving closing to the caller.
            return value;
        }
    }

    static class BufferingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        @Override
        public ResponseBody convert(@NonNull ResponseBody value) throws IOException {
            // Buffer the entire body to avoid future I/O.
            try {
                Buffer buffer = new Buffer();
                // The in-memory copy keeps the original content type and length, and the finally
                // block closes the network body even when reading fails.
                value.source().readAll(buffer);
                return ResponseBody.create(value.contentType(), value.contentLength(), buffer);
            } finally {
                value.close();
            }
        }
    }

    static class VoidResponseBodyConverter implements Converter<ResponseBody, Void> {
        static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        @Override
        public Void convert(@NonNull ResponseBody value) throws IOException {
            // The body is discarded unread; closing it releases the underlying connection.
            value.close();
            return null;
        }
    }
}
