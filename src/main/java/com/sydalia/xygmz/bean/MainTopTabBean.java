package com.sydalia.xygmz.bean;

/**
 * 首页顶部分类tab
 */
public class MainTopTabBean {

    private int id;
    private String title;
    private int textColor;
    private int bgColor;
    private int isBlock;

    public MainTopTabBean(int id, String title, int textColor, int bgColor, int isBlock) {
        this.id = id;
        this.title = title;
        this.textColor = textColor;
        this.bgColor = bgColor;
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

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getIsBlock() {
        return isBlock;
    }
}
