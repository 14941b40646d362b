/*
 * Creates the Retrofit on the first call and hands the same one back after that; synchronized so
 * two first calls can't build two. The base URL property is read only then, so it must be set
 * before anything first calls getClient, as StubServerTest does.
 */
package com.ralvavik.khasi.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the one Retrofit that every ApiService call goes through. The base URL is the system
 * property khasi.baseUrl, by default the server replacement on this machine. Scalars come before
 * Gson so that Call<String> scripts are read as plain text.
 */
public class ApiClient {

    public static final String BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("khasi.baseUrl", BASE_URL))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
