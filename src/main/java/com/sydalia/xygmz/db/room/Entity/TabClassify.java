/*
 * Room entity for a category row: name, sort order, private flag, creation time, an int value
 * column and an optional save id.
 */
package com.sydalia.xygmz.db.room.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class TabClassify {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "class_name")
    public String name;

    public int sorted;

    @ColumnInfo(name = "block_state")
    public int isPrivate;

    @ColumnInfo(name = "create_time")
    public String createdTime;

    @ColumnInfo(name = "value")
    public int number;

    @ColumnInfo(name = "save_id")
    public Integer saveId;

    /**
     * Room builds rows through this constructor because the other one is marked Ignore. Its
     * parameter names must match the field names for Room to map the columns.
     */
    public TabClassify(int id, String name, int sorted, int isPrivate, String createdTime, int number, Integer saveId) {
        this.id = id;
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
        this.number = number;
        this.saveId = saveId;
    }

    /**
     * For new categories: id stays 0 so Room generates it on insert, number stays 0 and saveId
     * stays null.
     */
    @Ignore
    public TabClassify(String name, int sorted, int isPrivate, String createdTime) {
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
    }
}
