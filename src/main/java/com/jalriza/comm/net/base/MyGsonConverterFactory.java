/*
 * Turns every JSON response into the declared bean with one Gson instance that all types share.
 * create() returns a new factory on each call.
 */
package com.jalriza.comm.net.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads every JSON answer through MyGsonResponseBodyConverter (request bodies are built by the callers). */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved from the full declared return type, for example
        // BResponse<ArrayList<String>>, so generic element types survive parsing.
        return new MyGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
