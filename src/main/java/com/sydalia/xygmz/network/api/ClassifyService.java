/*
 * Declares the Retrofit calls that manage note categories on the server, covering creation, edits,
 * locking and unlocking, and moving a note into a category. Every call is a POST with the caller's
 * token in the Authorization header and returns an Observable, so nothing is sent until it is
 * subscribed.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.db.room.Entity.TabClassify;
import com.sydalia.xygmz.network.bean.request.ClassifyBean;
import com.sydalia.xygmz.network.bean.request.MoveNoteToClassifyBean;
import com.sydalia.xygmz.network.bean.response.Result;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The {id} placeholder in the remove, lock and unlock paths is filled from the classId string.
 */
public interface ClassifyService {
    /**
     * 保存分类
     */
    @POST("category/add")
    Observable<Result<Integer>> addClassify(@Header("Authorization") String token, @Body TabClassify classify);

    /**
     * 删除分类
     */
    @POST("category/remove/{id}")
    Observable<Result<Object>> deleteClassify(@Header("Authorization") String token, @Path("id") String classId);

    /**
     * 修改分类
     */
    @POST("category/update")
    Observable<Result<Object>> updateClassify(@Header("Authorization") String token, @Body ClassifyBean classify);

    /**
     * 锁定分类
     */
    @POST("category/lock/{id}")
    Observable<Result<Object>> blockClassify(@Header("Authorization") String token, @Path("id") String classId);

    /**
     * 解锁分类
     */
    @POST("category/unlock/{id}")
    Observable<Result<Object>> unBlockClassify(@Header("Authorization") String token, @Path("id") String classId);

    /**
     * 移动笔记到指定分类
     */
    @POST("category/move")
    Observable<Result<Object>> moveToClassify(@Header("Authorization") String token, @Body MoveNoteToClassifyBean note);
}
