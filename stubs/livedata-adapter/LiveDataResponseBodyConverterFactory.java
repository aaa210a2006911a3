/*
 * Stand-in for com.github.leonardoxh:retrofit2-livedata-adapter
 * (LiveDataResponseBodyConverterFactory), which no registry here serves: reads a body declared as
 * Resource<T> with the next converter for T and wraps it as a success.
 */
package com.github.leonardoxh.livedatacalladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LiveDataResponseBodyConverterFactory extends Converter.Factory {

    public static LiveDataResponseBodyConverterFactory create() {
        return new LiveDataResponseBodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) != Resource.class || !(type instanceof ParameterizedType)) return null;
        Converter<ResponseBody, Object> body = retrofit.nextResponseBodyConverter(
                this, getParameterUpperBound(0, (ParameterizedType) type), annotations);
        return value -> Resource.success(body.convert(value));
    }
}
