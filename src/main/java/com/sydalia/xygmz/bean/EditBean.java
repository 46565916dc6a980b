/*
 * Plain holder for the edit page's bold, italic and underline flags, font size, font colour and an
 * initial background value. Each field has a getter and a setter, and nothing is validated.
 */
package com.sydalia.xygmz.bean;

/**
 * 编辑页字体样式与背景
 */
public class EditBean {

    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * Size, colour and background are plain ints with no range check; each stays 0 until it is
     * set.
     */
    private int fontSize;
    private int fontColor;
    private int initBG;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getInitBG() {
        return initBG;
    }

    public void setInitBG(int initBG) {
        this.initBG = initBG;
    }
}
