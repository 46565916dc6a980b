/*
 * Room data access for the Note table, exposed through RxJava. Writes return a Completable that
 * does the work when subscribed. Reads return a Flowable that Room queries again and re-emits
 * whenever the table changes. Trash is marked by delete_state: 0 for a visible note and 1 for a
 * trashed one. Only some queries filter on it, so getAllNotes and getNotesByName also return
 * trashed notes.
 */
package com.sydalia.xygmz.db.room.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.sydalia.xygmz.db.room.Entity.Note;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface NoteDao {

//     ----------------------------------            对笔记表基础修改             --------------------------


    @Insert
    Completable insert(Note note);

    /**
     * Finds the row by the note's primary key and overwrites its columns with the object's values.
     */
    @Update
    Completable update(Note note);

    /**
     * Updates each note by its primary key in one call; entries with no matching row are skipped.
     */
    @Update
    Completable upDateAll(List<Note> notes);

    /**
     * 获取该表的所有信息, 按笔记创建时间降序排列，也就是最新的笔记放在前面
     * @return 返回该表的所有信息的集合
     */
    @Query("SELECT * FROM Note ORDER BY create_time DESC")
    Flowable<List<Note>> getAllNotes();


    @Query("SELECT * FROM Note WHERE notes_id = :noteId")
    Flowable<Note> getNoteById(int noteId);

    /**
     * Picks the row with the largest notes_id, which is the newest insert only while ids grow with
     * each insert.
     */
    @Query("SELECT * FROM Note ORDER BY notes_id DESC LIMIT 1")
    Flowable<Note> getLastInsertNote();

    /**
     * Removes the row for good, unlike changeDeleteStateByNoteId, which only moves a note into or
     * out of the trash.
     */
    @Query("DELETE FROM Note WHERE notes_id = :id")
    Completable deleteNoteCompleteById(int id);


//    -------------------------------------------          垃圾箱相关的笔记修改       -----------------------

    /**
     * 获取所有不在垃圾箱中的笔记
     * @param categoryId 获取所在的分类的id
     * @return 返回笔记集合
     */
    @Query("SELECT * FROM Note WHERE (category_id = :categoryId AND delete_state = 0 ) ORDER BY create_time DESC")
    Flowable<List<Note>> getNotesByCategoryId(int categoryId);


    /**
     * 修改某个类型里面的所有笔记为放入垃圾箱
     * @param categoryId 修改类型为 categoryId 的所有笔记的删除状态
     */
    @Query("UPDATE Note SET delete_state = 1 WHERE category_id = :categoryId")
    Completable updateNotesToDeleteStateByCategoryId(int categoryId);


    /**
     * 修改某条笔记的状态 - 垃圾箱状态
     * @param notesId 所要修改笔记的id
     * @param state 所要修改的状态
     */
    @Query("UPDATE Note SET delete_state = :state WHERE notes_id = :notesId")
    Completable changeDeleteStateByNoteId(int notesId, int state);


//    ------------------------------------         笔记分类修改            ------------------------------------


    /**
     * 把原来类型id为 deleteCategoryId 的笔记的类型id修改为 id
     * @param id 修改后的类型id
     * @param deleteCategoryId 原来的类型id
     */
    @Query("UPDATE Note SET category_id = :id WHERE category_id = :deleteCategoryId")
    Completable updateCategoryIdById(int id, int deleteCategoryId);

    /**
     * 修改某条笔记的block_state为私密笔记
     * @param categoryId 修改的笔记id
     * @param state 修改后的值
     */
    @Query("UPDATE Note SET block_state = :state WHERE category_id = :categoryId")
    Completable changeBlockStateByCategoryId(int categoryId, int state);

//    ------------------------------------------       搜索功能         ---------------------------------------

    @Query("select * from Note where notes_name like :name escape '\\' or content_text like :name escape '\\'")
    Flowable<List<Note>> getNotesByName(String name);



}
