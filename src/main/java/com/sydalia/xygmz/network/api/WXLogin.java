/*
 * Declares the HTTP calls for WeChat sign-in and for the app's own account endpoints, each
 * returning an RxJava Observable. Two GET calls use query parameters: one exchanges an app id,
 * secret, code and grant type for a token bean, and the other fetches user info with an access
 * token and openid. Two POST calls return the Result wrapper: one sends a login body, and the
 * other logs off.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.network.bean.request.UserLoginBean;
import com.sydalia.xygmz.network.bean.response.Result;
import com.sydalia.xygmz.network.bean.response.WXMyUserBean;
import com.sydalia.xygmz.network.bean.response.WXTokenBean;
import com.sydalia.xygmz.network.bean.response.WXUserInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation, and the paths resolve against its base URL; no request is
 * sent until an Observable is subscribed.
 */
public interface WXLogin {
    //获取微信 token
    /**
     * 微信认证
     *
     * @param AppId     appId
     * @param AppSecret AppSecret
     * @param Code      Code
     */
    @GET("oauth2/access_token")
    Observable<WXTokenBean> getWXToken(@Query("appid") String AppId,
                                       @Query("secret") String AppSecret,
                                       @Query("code") String Code,
                                       @Query("grant_type") String grant_type);

    //获取微信用户信息
    /**
     * 微信用户信息
     *
     * @param token token
     * @param openId openId
     */
    @GET("userinfo")
    Observable<WXUserInfoBean> getWXUserInfo(@Query("access_token") String token,
                                             @Query("openid") String openId);

    //登录
    /**
     * 获取我的用户信息
     *
     * @param loginBean code
     */
    @POST("user/login")
    Observable<Result<WXMyUserBean>> getMyUser(@Body UserLoginBean loginBean);

    /**
     * The token is placed in the Authorization header exactly as passed in; the response payload
     * is left untyped as Object.
     */
    @POST("user/logoff")
    Observable<Result<Object>> logoff(@Header("Authorization") String token);
}
