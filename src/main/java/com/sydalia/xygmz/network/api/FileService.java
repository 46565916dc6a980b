/*
 * Uploads images with the token in the Authorization header, returning the stored location as one
 * string for a single file or a list of strings for a batch. The caller builds the whole request
 * body, so content type and any multipart layout are settled before the call.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FileService {
    /**
     * 上传一张图片
     *
     * @return 图片的地址
     * <p>
     * param图片
     */
    @POST("file/upload")
    Observable<Result<String>> uploadOnePicture(@Header("Authorization") String token, @Body RequestBody fileRequestBody);

    /**
     * 上传多张图片
     *
     * @return 图片地址的列表
     * <p>
     * param 图片的列表
     */
    @POST("file/upload/batch")
    Observable<Result<List<String>>> uploadPictures(@Header("Authorization") String token, @Body RequestBody filesRequestBody);
}
