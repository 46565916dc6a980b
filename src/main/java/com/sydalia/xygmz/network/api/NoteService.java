/*
 * Declares the note calls: saving one note, removing one or many, and a full sync that uploads
 * local notes and categories together and returns NoteFullSyncResponseBean. Each POST carries the
 * token in the Authorization header.
 */
package com.sydalia.xygmz.network.api;

import com.sydalia.xygmz.network.bean.request.AddOneNoteBean;
import com.sydalia.xygmz.network.bean.request.NotesFullSyncBean;
import com.sydalia.xygmz.network.bean.response.NoteFullSyncResponseBean;
import com.sydalia.xygmz.network.bean.response.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The batch removal path starts with a slash, so Retrofit resolves it from the host root instead
 * of appending it to the base URL path; batch removal sends integer ids in the body, single
 * removal a string id in the path.
 */
public interface NoteService {
    /**
     * 保存笔记
     */
    @POST("content/save")
    Observable<Result<Integer>> saveOneNote(@Header("Authorization") String token, @Body AddOneNoteBean noteBean);

    /**
     * 删除笔记
     */
    @POST("content/remove/{id}")
    Observable<Result<Object>> deleteOneNote(@Header("Authorization") String token, @Path("id") String noteId);

    /**
     * 批量删除笔记
     */
    @POST("/content/remove/batch")
    Observable<Result<Object>> deleteNotes(@Header("Authorization") String token, @Body List<Integer> noteIds);

    /**
     * 全量同步笔记和分类
     */
    @POST("content/save/full")
    Observable<Result<NoteFullSyncResponseBean>> fullSyncNotes(@Header("Authorization") String token, @Body NotesFullSyncBean notesFullSyncBean);
}
