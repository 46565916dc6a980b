/*
 * Room data access for the TabClassify table. Inserts, updates and deletes return RxJava
 * Completables, and reads return Flowables that Room re-emits whenever the table changes. Each
 * row's value column holds a per-type count. It is kept either by the recount queries, which count
 * non-deleted Note rows per category, or by the increase and reduce queries, which change it by a
 * given amount.
 */
package com.sydalia.xygmz.db.room.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.sydalia.xygmz.db.room.Entity.TabClassify;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface TabClassifyDao {

//     ----------------------------------            对类型表基础修改             --------------------------

    /**
     * 插入不伴随更新类型统计的插入
     * @param tabClassify 插入对象
     * @return 插入完成回调
     */
    @Insert
    Completable insert(TabClassify tabClassify);

    /**
     * With no conflict strategy given, Room aborts on a duplicate primary key, so the Completable
     * fails.
     */
    @Insert
    Completable insertAll(List<TabClassify> tabClassifies);

    /**
     * Rows are matched by primary key, and objects with no matching row change nothing.
     */
    @Update
    Completable update(TabClassify tabClassify);

    @Update
    Completable updateAll(List<TabClassify> tabClassifies);

    @Delete
    Completable delete(TabClassify tabClassify);

    /**
     * Rows sharing the same sorted value fall back to creation order.
     */
    @Query("select * from TabClassify order by sorted asc, create_time asc")
    Flowable<List<TabClassify>> getAllClassify();

    /**
     * When no row has this id, Room's Flowable emits nothing rather than null.
     */
    @Query("select * from TabClassify where id = :id")
    Flowable<TabClassify> getClassifyById(int id);

    /**
     * The highest id is treated as the most recent insert.
     */
    @Query("select * from TabClassify order by id desc limit 1")
    Flowable<TabClassify> getLastInsertClassify();

    /**
     * 重新统计id为1的类型的笔记数量
     */
    @Query("update TabClassify set value = (select count(*) from Note where category_id = 1 and delete_state = 0) where id = 1")
    Completable updateTabClassifyNumbersId1();

    /**
     * 重新统计除了id为1外其他类型的笔记数量
     */
    @Query("update TabClassify set value = (select count(*) from Note where Note.category_id = TabClassify.id and delete_state = 0) where id != 1")
    Completable updateTabClassifyNumbersExceptId1();


//    ------------------------------      对类型表的其他修改         ----------------------------------


    /**
     * 增加某个类型的值
     * @param classifyId 类型id
     * @param changeNum 增加的数量
     */
    @Query("UPDATE TabClassify SET value = value + :changeNum WHERE id = :classifyId ")
    Completable increaseValueById(int classifyId, int changeNum);

    /**
     * 减少某个类型的值
     * @param classifyId 类型id
     * @param changeNum 减少的数量
     */
    @Query("UPDATE TabClassify SET value = value - :changeNum WHERE id = :classifyId")
    Completable reduceValueById(int classifyId, int changeNum);


    /**
     * 修改某个类型的名字
     * @param id 类型id
     * @param name 新名字
     */
    @Query("UPDATE TabClassify SET class_name = :name WHERE id = :id")
    Completable updateClassifyName(int id, String name);

    /**
     * An unknown id updates no row, and the Completable still completes.
     */
    @Query("UPDATE TabClassify SET block_state = :block_state WHERE id = :id")
    Completable updateClassifyBlockState(int id, int block_state);

}
