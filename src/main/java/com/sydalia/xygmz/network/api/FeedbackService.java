/*
 * Posts user feedback with the token in the Authorization header; since the map is a @QueryMap,
 * each entry travels in the URL query string, not the request body.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FeedbackService {
    /**
     * 用户反馈
     */
    @POST("feedback/add")
    Observable<Result<Object>> feedback(@Header("Authorization") String token, @QueryMap Map<String, String> params);
}
