/*
 * Declares the single call used for all campaign reports: a POST to the base path carrying five
 * query parameters, with the JSON response or error delivered asynchronously to the callback.
 */
package io.braneren.bepretty_clientes.network;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Interface responsavel por realizar a chamada a API do Lemmonet
 */
public interface LemmonetService
{
    @POST("/")
    void postCampaignInfo(
            @Query("CampaignToken")  String CampaignToken,
            @Query("SubPubID")      String SubPubID,
            @Query("ClickID")       String ClickID,
            @Query("Android_ID")    String Android_ID,
            @Query("Event")         String Event,
            Callback<JsonObject> callback);
}
