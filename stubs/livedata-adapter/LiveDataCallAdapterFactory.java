/*
 * Stand-in for com.github.leonardoxh:retrofit2-livedata-adapter (LiveDataCallAdapterFactory),
 * which no registry here serves: a Retrofit call adapter for service methods that return
 * LiveData<Resource<T>>. The call runs once, when the LiveData first gets an active observer, and
 * its outcome is posted as a Resource (an HTTP error status becomes an HttpException).
 */
package com.github.leonardoxh.livedatacalladapter;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) return null;
        Type resourceType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(resourceType) != Resource.class || !(resourceType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData must hold a Resource<T>");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) resourceType);
        return new CallAdapter<Object, LiveData<Resource<Object>>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Resource<Object>> adapt(Call<Object> call) {
                return new LiveData<Resource<Object>>() {
                    private final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    protected void onActive() {
                        if (!started.compareAndSet(false, true)) return;
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                postValue(response.isSuccessful()
                                        ? Resource.success(response.body())
                                        : Resource.error(new HttpException(response)));
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                postValue(Resource.error(t));
                            }
                        });
                    }
                };
            }
        };
    }
}
