/*
 * Category model with read-only getters, used as the element type of the full sync response's
 * category list.
 */
package com.sydalia.xygmz.network.bean.request;

public class TabClassifyBean {
    /**
     * The boxed id may be null, unlike sorted and isPrivate, which default to 0.
     */
    private Integer id;
    private String name;
    private int sorted;
    private int isPrivate;
    private String createdTime;

    public TabClassifyBean(Integer id, String name, int sorted, int isPrivate, String createdTime) {
        this.id = id;
        this.name = name;
        this.sorted = sorted;
        this.isPrivate = isPrivate;
        this.createdTime = createdTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSorted() {
        return sorted;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
