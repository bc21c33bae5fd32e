/*
 * Retrofit converter factory that turns a response body into a String when the declared return
 * type is String.
 */
package com.android.download.okhttp3;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/** String bodies as text; other types go to the next factory. */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit skip this factory and try the next registered one;
        // ResponseBody::string reads the whole body into memory as text.
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }
}
