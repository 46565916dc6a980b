/*
 * Holds the account and home-page calls, which wrap replies in ResponseData rather than Result and
 * send no Authorization header.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.bean.HomeBanner;
import com.sydalia.xygmz.bean.RegisterData;
import com.sydalia.xygmz.bean.ResponseData;
import com.sydalia.xygmz.network.bean.request.UserLoginBean;
import com.sydalia.xygmz.network.bean.response.UserLoginResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ISydaLiaService {
    /**
     * Plain GET with no parameters; the banner list comes back inside ResponseData.
     */
    @GET("banner/json")
    Observable<ResponseData<List<HomeBanner>>> homeBanner();

    /**
     * 注册
     *
     * @param map 注册参数
     * @return ResponseData
     */
    @POST("user/register")
    @FormUrlEncoded
    Observable<ResponseData<RegisterData>> register(@FieldMap Map<String, String> map);


    /**
     * Sends UserLoginBean as the request body through the converter, whereas register turns each
     * map entry into a url-encoded form field.
     */
    @POST("user/login")
    Observable<ResponseData<UserLoginResponseBean>> userLogin(@Body UserLoginBean body);
}
