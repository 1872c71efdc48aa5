/*
 * Declares the app's server calls as a Retrofit service. Each method is a form-encoded POST to a
 * path under ical/api/, resolved against the base URL of the Retrofit instance that creates it,
 * and returns the raw response body without parsing it. Every call sends the secret field, and all
 * but the version check also send IMEI. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package com.solsavan.icalindia.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InternetInterface {

    @FormUrlEncoded
    @POST("ical/api/guest_login")
    Call<ResponseBody> loginGuest(@Field("secret") String secret,
                                  @Field("IMEI") String IMEI);

    @FormUrlEncoded
    @POST("ical/api/app_version")
    Call<ResponseBody> getAppVersion(@Field("secret") String secret);

    @FormUrlEncoded
    @POST("ical/api/list_card_category")
    Call<ResponseBody> getNewsCategory(@Field("secret") String secret,
                                       @Field("IMEI") String IMEI);

    @FormUrlEncoded
    @POST("ical/api/list_news")
    Call<ResponseBody> getNews(@Field("secret") String secret,
                               @Field("IMEI") String IMEI,
                               @Field("card_cat_id") String card_cat_id);

    /**
     * last_index is sent as the decimal text of the int.
     */
    @FormUrlEncoded
    @POST("ical/api/list_messages")
    Call<ResponseBody> listMessages(@Field("secret") String secret,
                                               @Field("IMEI") String IMEI,
                                               @Field("last_index") int last_index);

    @FormUrlEncoded
    @POST("ical/api/register")
    Call<ResponseBody> registerGuest(@Field("secret") String secret,
                                     @Field("person_name") String person_name,
                                     @Field("city") String city,
                                     @Field("state") String state,
                                     @Field("email_id") String email_id,
                                     @Field("mobile_no") String mobile_no,
                                     @Field("IMEI") String IMEI,
                                     @Field("app_version") String app_version,
                                     @Field("device_type") String device_type);
}
