/*
 * Holds one top category tab of the home page: an id, a title, a text color, a background resource
 * and an isBlock int. Id and isBlock are fixed by the constructor, while title, color and
 * background can be changed later through setters.
 */
package com.sydalia.xygmz.bean;

/**
 * 首页顶部分类tab
 */
public class MainTopTabBean {

    private int id;
    private String title;
    private int textColor;
    private int bgRes;
    /**
     * Kept as an int, not a boolean, and exposed only through its getter.
     */
    private int isBlock;

    public MainTopTabBean(int id, String title, int textColor, int bgRes, int isBlock) {
        this.id = id;
        this.title = title;
        this.textColor = textColor;
        this.bgRes = bgRes;
        this.isBlock = isBlock;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public int getIsBlock() {
        return isBlock;
    }
}
