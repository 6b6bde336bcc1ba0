/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to a path relative to
 * the Retrofit base URL and returns an RxJava Observable that emits the parsed response. GET calls
 * send their arguments as URL query parameters, so mobile and password travel in the query string.
 * POST calls send a JSON or object body, and one multipart call uploads a file part.
 */
package com.renrolix.restservice;

import com.renrolix.entities.lanneLia.LanneLiaSales;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface NetworkCall {

    @GET("api/basicdata/GetBrandCommunicationPicture")
    Observable<String> GetBrandCommunicationPicture(@Query("skuID") int skuID, @Query("fileName") String fileName);

    @GET("api/basicdata/GetPicture")
    Observable<String> GetPicture(@Query("skuID") int skuID);

    @GET("api/basicdata/GetBrandingImage")
    Observable<String> GetBrandingImage(@Query("salesPointID") int salesPointID, @Query("mobile") String mobile, @Query("password") String password);

    @GET("api/basicdata/CheckIfChallanProcessed")
    Observable<Boolean> CheckIfChallanProcessed(@Query("mobile") String mobile, @Query("password") String password, @Query("srID") int srID, @Query("version") String version);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/GetData_V3")
    Observable<String> GetData(@Body JSONObject body);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/GetChallanData")
    Observable<String> GetChallanData(@Body JSONObject body);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/GetDSRBasics")
    Observable<String> GetDSRBasics(@Body JSONObject body);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/GetDataMonthlySummaryData")
    Observable<String> GetMonthlySummaryData(@Body JSONObject body);

    /**
     * Sends a single multipart part. The caller builds the part, including its form name and
     * content.
     */
    @Multipart
    @POST("api/basicdata/UploadDB")
    Observable<String> UploadDbFile(@Part MultipartBody.Part description);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/SaveSpotSalesV3")
    Observable<String> SaveSales(@Body JSONObject body);

    @Headers("Content-Type: application/json")
    @POST("api/basicdata/SaveSurveyData")
    Observable<String> SaveSurvey(@Body JSONObject body);

    /**
     * Returns the raw ResponseBody, so the caller must read and close the body itself.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/store-order")
    Observable<ResponseBody> storeOrder(@Body LanneLiaSales storeOrderApi);

}
