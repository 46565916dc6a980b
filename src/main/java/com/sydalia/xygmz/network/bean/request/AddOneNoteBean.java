/*
 * Request body for saving one note, filled only through the constructor and read by the serialiser
 * through its private fields.
 */
package com.sydalia.xygmz.network.bean.request;

public class AddOneNoteBean {
    private Integer categoryId;
    private Integer isTop;
    private Integer isDelete;
    private String title;
    /**
     * Capitalised unlike its siblings; with Gson's default naming it is sent under the key
     * Content.
     */
    private String Content;
    private String contentId;
    private String text;
    private Integer skinId;
    private String createdTime;
    private String updatedTime;

    /**
     * Arguments map one to one onto fields in declaration order; the fifth, content, goes to
     * Content.
     */
    public AddOneNoteBean(Integer categoryId, Integer isTop, Integer isDelete, String title, String content, String contentId, String text, Integer skinId, String createdTime, String updatedTime) {
        this.categoryId = categoryId;
        this.isTop = isTop;
        this.isDelete = isDelete;
        this.title = title;
        Content = content;
        this.contentId = contentId;
        this.text = text;
        this.skinId = skinId;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }
}
