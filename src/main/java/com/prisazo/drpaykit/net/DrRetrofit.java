/*
 * Builds Retrofit instances for the UBP and ROP hosts held in DrRuntime. Both share one
 * OkHttpClient that adds a fixed Md5 header to every request, and both use Gson for bodies.
 */
package com.prisazo.drpaykit.net;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DrRetrofit {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain ->
                    chain.proceed(
                            chain.request().newBuilder()
                                    .header("Md5", "YOUR_MD5_HEADER_VALUE")
                                    .build()))
            .build();

    private DrRetrofit() {
    }

    /**
     * Builds a fresh Retrofit from the current host on each call; Retrofit rejects a null host or
     * a base URL not ending in a slash.
     */
    public static Retrofit ubp() {
        String host = DrRuntime.get().hostUBP;
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit rop() {
        String host = DrRuntime.get().hostROP;
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
