/*
 * Declares the wallet account HTTP endpoints as Retrofit-style methods returning BiliCall wrappers
 * of GeneralResponse. They cover phone-code, one-key and third-party login, token refresh,
 * profile, real-name and privacy data, third-party binding and account closing. Every method
 * carries PanguRequestInterceptor, so each request passes through it before sending. This
 * interface names no base URL; the Pre, Uat and Prod subinterfaces each add one, so callers choose
 * the environment by the subinterface they create.
 */
package com.bilibili.pangu.base.account.api;

import com.bilibili.okretro.GeneralResponse;
import com.bilibili.okretro.anno.RequestInterceptor;
import com.bilibili.okretro.call.BiliCall;
import com.bilibili.pangu.base.account.model.AccountToken;
import com.bilibili.pangu.base.account.model.FacialBizToken;
import com.bilibili.pangu.base.account.model.OauthAccountToken;
import com.bilibili.pangu.base.account.model.PrivacySettingsData;
import com.bilibili.pangu.base.account.model.ProfileData;
import com.bilibili.pangu.base.account.model.RealNameData;
import com.bilibili.pangu.base.account.model.UserData;
import com.bilibili.pangu.base.api.PanguRequestInterceptor;

import kotlin.Unit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * The response data type is Void, so only the response status matters here.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @POST("/wallet/v1/logout")
    BiliCall<GeneralResponse<Void>> logout();

    /**
     * FormUrlEncoded sends the Field arguments as a form body; every method with Field parameters
     * carries it.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/login")
    BiliCall<GeneralResponse<AccountToken>> login(@Field("phone") String phone, @Field("captcha") String captcha);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/account/one_key_login")
    BiliCall<GeneralResponse<AccountToken>> quickLogin(@Field("token") String token);

    /**
     * The same int scene is sent here and to captchaVerify, which returns a token where sendCode
     * returns none.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/captcha")
    BiliCall<GeneralResponse<Void>> sendCode(@Field("phone_number") String phone, @Field("scene") int scene);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/captcha/verify")
    BiliCall<GeneralResponse<AccountToken>> captchaVerify(@Field("captcha") String captcha, @Field("scene") int scene, @Field("phone_number") String phone);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @POST("/wallet/v1/refresh_ak")
    BiliCall<GeneralResponse<AccountToken>> refreshToken();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/user/info")
    BiliCall<GeneralResponse<UserData>> getProfile();

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/user/info/realname")
    BiliCall<GeneralResponse<RealNameData>> getRealNameInfo();

    /**
     * typeId is sent as third_part_platform; bind, unbind and login all share this field.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/bind/thirdpart")
    BiliCall<GeneralResponse<Void>> oauthBind(@Field("auth_code") String code, @Field("third_part_platform") int typeId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/unbind/thirdpart")
    BiliCall<GeneralResponse<Void>> oauthUnbind(@Field("third_part_platform") int typeId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/login/thirdpart")
    BiliCall<GeneralResponse<OauthAccountToken>> oauthLogin(@Field("auth_code") String code, @Field("third_part_platform") int typeId);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/account/close")
    BiliCall<GeneralResponse<Void>> unregister(@Field("captcha_code") String code);

    /**
     * The parameters are boxed so callers can pass null, and Retrofit leaves null Field values out
     * of the form. This lets a caller send only resetDefaultAvatar, or tokenId together with a
     * crop rectangle.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/user/profile/update")
    BiliCall<GeneralResponse<ProfileData>> updateProfile(@Field("reset_default_avatar") Boolean resetDefaultAvatar,
                                                         @Field("hold_id") String tokenId,
                                                         @Field("start_x") Float startX,
                                                         @Field("start_y") Float startY,
                                                         @Field("width") Float width,
                                                         @Field("height") Float height);


    @FormUrlEncoded
    @POST("/wallet/v1/account/face_auth/get_token")
    @RequestInterceptor(PanguRequestInterceptor.class)
    BiliCall<GeneralResponse<FacialBizToken>> realNameToken(@Field("card_name") String name, @Field("card_id") String id);

    @RequestInterceptor(PanguRequestInterceptor.class)
    @GET("/wallet/v1/privacy/settings")
    BiliCall<GeneralResponse<PrivacySettingsData>> getPrivacySettings();

    /**
     * The boolean status is sent as form text for the given privacy_id.
     */
    @RequestInterceptor(PanguRequestInterceptor.class)
    @FormUrlEncoded
    @POST("/wallet/v1/privacy/set")
    BiliCall<GeneralResponse<Unit>> updatePrivacySetting(@Field("privacy_id") String id, @Field("status") boolean status);
}
