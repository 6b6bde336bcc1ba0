package com.renrolix.restservice;

import retrofit2.Retrofit;

/**
 * The shared Retrofit client of the order API (api/v1/store-order), on the server that
 * RestClient.BASE_URL names.
 */
public class RestClientLanneLia {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = RestClient.build(RestClient.BASE_URL);
        }
        return retrofit;
    }
}
