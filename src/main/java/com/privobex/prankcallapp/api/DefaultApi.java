/*
 * Retrofit service declaring the backend endpoints the app calls. Each method is a POST that
 * returns an unexecuted Call, which the caller must execute or enqueue. Most take a typed
 * request-body object serialized by the Retrofit converter; two take a hand-built JsonObject, and
 * one sends form fields. Every path begins with "/", so Retrofit resolves it against the host root
 * of the base URL, and any path segment in the base URL is dropped.
 */
package com.privobex.prankcallapp.api;

import com.google.gson.JsonObject;
import com.privobex.prankcallapp.model.CallCollection;
import com.privobex.prankcallapp.model.CallStatus;
import com.privobex.prankcallapp.model.Category;
import com.privobex.prankcallapp.model.Country;
import com.privobex.prankcallapp.model.Credit;
import com.privobex.prankcallapp.model.IssueReport;
import com.privobex.prankcallapp.model.Language;
import com.privobex.prankcallapp.model.ListCountryResponse;
import com.privobex.prankcallapp.model.MakeCallResponse;
import com.privobex.prankcallapp.model.PlatformBody;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.ServerResponse;
import com.privobex.prankcallapp.model.SignUpStatus;
import com.privobex.prankcallapp.model.Slider;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.request.PushTokenBody;
import com.privobex.prankcallapp.requestbody.CallRequestBody;
import com.privobex.prankcallapp.requestbody.DeleteCallBody;
import com.privobex.prankcallapp.requestbody.EndCallBody;
import com.privobex.prankcallapp.requestbody.FacebookSignupBody;
import com.privobex.prankcallapp.requestbody.GetByCategoryBody;
import com.privobex.prankcallapp.requestbody.GetCallListBodyWithLanguage;
import com.privobex.prankcallapp.requestbody.GetCallStatusBody;
import com.privobex.prankcallapp.requestbody.MakeCallBody;
import com.privobex.prankcallapp.requestbody.OnlyIdBody;
import com.privobex.prankcallapp.requestbody.PromoCodeBody;
import com.privobex.prankcallapp.requestbody.ReportCallTimeoutBody;
import com.privobex.prankcallapp.requestbody.ReportIssueBody;
import com.privobex.prankcallapp.requestbody.SignUpBody;
import com.privobex.prankcallapp.requestbody.SubmitHallOfFameBody;
import com.privobex.prankcallapp.requestbody.SuggestPrankBody;
import com.privobex.prankcallapp.requestbody.TokenBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DefaultApi {
    @POST("/api/v1/users/validate")
    @FormUrlEncoded
    Call<UserData> validateUser(@Field("token") String token);

    @POST("/api/v1/app/signin-recover")
    Call<SignUpStatus> recoverPassword(@Body SignUpBody signUpBody);

    @POST("/api/v1/app/signup-facebook")
    Call<SignUpStatus> signupFacebook(@Body FacebookSignupBody signUpBody);

    /**
     * Sign-up uses the body that also carries languageID and referrar, while sign-in and recovery
     * reuse the plainer SignUpBody.
     */
    @POST("/api/v1/app/signup-email")
    Call<SignUpStatus> signUpEmail(@Body SignUpBodyWithLanguage signUpBody);

    @POST("/api/v1/app/signin-email")
    Call<SignUpStatus> signInEmail(@Body SignUpBody signUpBody);

    @POST("/api/v1/users/canWatchVideos")
    Call<ServerResponse> canUserWatchVideos(@Body TokenBody tokenBody);

    @POST("/api/v1/pages/getSlidePage")
    Call<CallCollection> getSlidePage(@Body GetCallListBody getCallListBody);

    /**
     * Feed and tag listings take the language-carrying list body. The caller's own calls and
     * favorites take GetCallListBody with token, skip and limit paging.
     */
    @POST("/api/v1/calls/list")
    Call<List<PrankCall>> getFeed(@Body GetCallListBodyWithLanguage getCallListBody);

    @POST("/api/v1/calls/listByTag")
    Call<List<PrankCall>> listCallsByTag(@Body GetCallListBodyWithLanguage getCallListBody);

    @POST("/api/v1/calls/make")
    Call<MakeCallResponse> makeCall(@Body MakeCallBody makeCallBody);

    @POST("/api/v1/calls/listAreaCodesByCountry")
    Call<ListCountryResponse> listAreaCodesByCountry(@Body OnlyIdBody onlyIdBody);

    @POST("/api/v1/calls/listmy")
    Call<List<PrankCall>> geyMyCalls(@Body GetCallListBody getCallListBody);

    @POST("/api/v1/calls/listMyFavorites")
    Call<List<PrankCall>> getMyFavorites(@Body GetCallListBody getCallListBody);

    @POST("/api/v1/pranks/isPrankFree")
    Call<CallRequestBody> isPrankFree(@Body MakeCallBody makeCallBody);

    @POST("/api/v1/calls/like")
    Call<CallStatus> likeCall(@Body CallRequestBody callRequestBody);

    @POST("/api/v1/calls/end")
    Call<CallStatus> endCall(@Body EndCallBody endCallBody);

    @POST("/api/v1/pranks/getById")
    Call<PrankCall> getPrankById(@Body OnlyIdBody onlyIdBody);

    /**
     * The one endpoint under /api/v2. Like suggestPrank and pushToken, its response is read as a
     * plain String rather than a model.
     */
    @POST("/api/v2/calls/reportCallTimeout")
    Call<String> reportCallTimeout(@Body ReportCallTimeoutBody reportCallTimeoutBody);

    @POST("/api/v1/calls/addToFavorites")
    Call<CallStatus> favoriteCall(@Body CallRequestBody callRequestBody);

    @POST("/api/v1/calls/deleteCall")
    Call<IssueReport> deleteCall(@Body DeleteCallBody deleteCallBody);

    @POST("/api/v1/calls/addView")
    Call<CallStatus> addViewToCall(@Body CallRequestBody callRequestBody);

    @POST("/api/v1/languages/list")
    Call<List<Language>> listLanguages(@Body OnlyIdBody onlyIdBody);

    @POST("/api/v1/countries/list")
    Call<List<Country>> listCountries();

    @POST("/api/v1/pranks/search")
    Call<List<PrankCall>> searchPranks(@Body GetByCategoryBody searchBody);

    @POST("/api/v1/pranks/listByCategory")
    Call<List<PrankCall>> getByCategory(@Body GetByCategoryBody getByCategoryBody);

    @POST("/api/v1/categories/get")
    Call<List<Category>> getCategories(@Body GetByCategoryBody getByCategoryBody);

    @POST("/api/v1/categories/getById")
    Call<List<Category>> getCategoryById(@Body GetByCategoryBody getByCategoryBody);

    @POST("/api/v1/pranks/listByTag")
    Call<List<PrankCall>> listPranksByTag(@Body GetCallListBodyWithLanguage getCallListBody);

    @POST("/api/v1/calls/reportIssueWithCall")
    Call<IssueReport> reportIssue(@Body ReportIssueBody reportIssueBody);

    @POST("/api/v1/services/suggestAPrank")
    Call<String> suggestPrank(@Body SuggestPrankBody suggestPrankBody);

    @POST("/api/v1/calls/getCallStatus")
    Call<CallStatus> getCallStatus(@Body GetCallStatusBody getCallStatusBody);

    @POST("/api/v1/users/resendValidationEmail")
    Call<SignUpStatus> resendValidation(@Body SignUpBody signUpBody);

    /**
     * GetSliderBody carries only the languageID, so the slider list returned is selected by
     * language alone.
     */
    @POST("/api/v1/sliders/getSlider")
    Call<List<Slider>> getSlider(@Body GetSliderBody getSliderBody);

    @POST("/api/v1/packages/list")
    Call<List<Credit>> getCredits(@Body PlatformBody platformBody);

    /**
     * addCredit and validateSubscription take a raw JsonObject, so callers assemble the payload's
     * keys themselves.
     */
    @POST("/api/v1/users/addCredit")
    Call<ServerResponse> addCredit(@Body JsonObject platformBody);

    @POST("/api/v1/services/sumbitToHallOfFame")
    Call<CallStatus> submitToHallOfFame(@Body SubmitHallOfFameBody submitHallOfFameBody);

    @POST("/api/v1/users/bindUserPushToken")
    Call<String> pushToken(@Body PushTokenBody pushTokenBody);

    @POST("/api/v1/users/redeemPromoCode")
    Call<ServerResponse> redeemPromoCode(@Body PromoCodeBody promoCodeBody);

    @POST("/api/v1/users/validateSubscription")
    Call<ServerResponse> validateSubscription(@Body JsonObject validateSubscriptionBody);

}
