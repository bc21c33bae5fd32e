/*
 * Builds Retrofit service implementations over a JSON API whose base URL is MyEncode.fogTextFive.
 */
package com.android.download.okhttp3;

import com.android.MyEncode;
import com.android.download.StringFog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
    private static final String apiKey = StringFog.decrypt(new byte[]{},new byte[]{});

    /**
     * Each call builds a new OkHttpClient and Retrofit instance. Every request made through the
     * returned service passes the offline interceptor and fails after 10 seconds without
     * connecting, reading or writing. The lenient Gson accepts slightly malformed JSON.
     */
    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(ApiServiceManager.offlineInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyEncode.fogTextFive)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(serviceClass);
    }

}
