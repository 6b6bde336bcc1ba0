package com.renrolix.restservice;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The shared Retrofit client of the back-office REST server.
 */
public class RestClient {

    /**
     * The one setting that names the back-office server: the system property "backoffice.url",
     * by default the stand-in server on this machine. RestClientLanneLia and the SOAP image upload
     * use it too.
     */
    public static final String BASE_URL = System.getProperty("backoffice.url", "http://127.0.0.1:8765/");

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(BASE_URL);
        }
        return retrofit;
    }

    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new JSONObjectConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    /**
     * Sends an org.json.JSONObject body as its own JSON text.
     */
    static class JSONObjectConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                              @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
            if (type != JSONObject.class) {
                return null;
            }
            return (Converter<JSONObject, RequestBody>) value -> RequestBody.create(JSON, value.toString());
        }
    }
}
