/*
 * Room entity for one note row. Each public field maps to a column, renamed through ColumnInfo
 * where the column name differs from the field name. Room builds rows with the no-argument
 * constructor and fills the fields directly. The Ignore-marked all-field constructor lets other
 * code build a complete note in one call.
 */
package com.sydalia.xygmz.db.room.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Note {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "notes_id")
    public int id;

    @ColumnInfo(name = "category_id")
    public int categoryId;

    /**
     * The state columns are stored as ints rather than booleans; which values mean what is decided
     * by the code that writes them.
     */
    @ColumnInfo(name = "top_state")
    public int isTop;

    @ColumnInfo(name = "delete_state")
    public int isDelete;

    @ColumnInfo(name = "notes_name")
    public String title;

    public String content;

    /**
     * Boxed Integer so the column can hold null, unlike the int fields, which default to 0.
     */
    @ColumnInfo(name = "content_id")
    public Integer contentId;

    @ColumnInfo(name = "content_text")
    public String text;

    @ColumnInfo(name = "skin_id")
    public int skinId;

    /**
     * Times are kept as plain strings, so Room needs no type converter for them.
     */
    @ColumnInfo(name = "create_time")
    public String createdTime;

    @ColumnInfo(name = "update_time")
    public String updatedTime;

    /**
     * Three fixed picture slots, each stored as its own text column.
     */
    public String pic1;

    public String pic2;

    public String pic3;

    @ColumnInfo(name = "block_state")
    public int isBlock;

    @ColumnInfo(name = "un_upload_pics")
    public String unUploadPics;

    @ColumnInfo(name = "upload_pics")
    public String uploadPics;

    public Note() {
    }

    @Ignore
    public Note(int id, int categoryId, int isTop, int isDelete, String title, String content, Integer contentId, String text, int skinId, String createdTime, String updatedTime, String pic1, String pic2, String pic3, int isBlock, String unUploadPics, String uploadPics) {
        this.id = id;
        this.categoryId = categoryId;
        this.isTop = isTop;
        this.isDelete = isDelete;
        this.title = title;
        this.content = content;
        this.contentId = contentId;
        this.text = text;
        this.skinId = skinId;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.pic3 = pic3;
        this.isBlock = isBlock;
        this.unUploadPics = unUploadPics;
        this.uploadPics = uploadPics;
    }
}
