/*
 * Model for one note, built with a single constructor call and then read only through getters. It
 * is also the element type of the full sync response's note list.
 */
package com.sydalia.xygmz.network.bean.request;

public class NoteBean {
    /**
     * id and categoryId are boxed and may be null, unlike the int flags, which default to 0.
     */
    private Integer id;
    private Integer categoryId;
    private int isTop;
    private int isDelete;
    private String title;
    private String content;
    /**
     * contentId is a String here while the Note entity stores it as an Integer, so moving values
     * between the two needs a conversion.
     */
    private String contentId;
    /**
     * text has no getter; a serializer that reads fields still includes it.
     */
    private String text;
    private int skinId;
    private String createdTime;
    private String updatedTime;

    public NoteBean(Integer id, Integer categoryId, int isTop, int isDelete, String title, String content, String contentId, String text, int skinId, String createdTime, String updatedTime) {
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
    }

    public Integer getId() {
        return id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public int getSkinId() {
        return skinId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }
}
