/*
 * Request body for a category, with a boxed id that may be null. It has no getters, so only a
 * serializer that reads fields directly can see its values.
 */
package com.sydalia.xygmz.network.bean.request;

public class ClassifyBean {
    private Integer id;
    private String name;
    private int sorted;
    private int isPrivate;
    private String createdTime;

    public ClassifyBean(Integer id, String name, int sorted, int isPrivate, String createdTime) {
        this.id = id;
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
    }
}
