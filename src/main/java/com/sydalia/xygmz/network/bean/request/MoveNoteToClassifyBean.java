/*
 * Request body pairing a note id with the target category id for a move.
 */
package com.sydalia.xygmz.network.bean.request;

public class MoveNoteToClassifyBean {
    private Integer id;
    private Integer categoryId;

    public MoveNoteToClassifyBean(Integer id, Integer categoryId) {
        this.id = id;
        this.categoryId = categoryId;
    }
}
