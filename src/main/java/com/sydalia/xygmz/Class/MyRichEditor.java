/*
 * Extends RichEditor with helpers that run JavaScript in the editor page: a whole-editor font
 * loaded from the fonts folder, list toggles passed on to the base bullet and numbering commands,
 * and HTML insertion at the caret.
 */
package com.sydalia.xygmz.Class;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

public class MyRichEditor extends RichEditor {

    public MyRichEditor(Context context) {
        super(context);
    }

    public MyRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置整个编辑器的字体（assets/fonts/下的字体文件，""为默认字体），不写入html
     */
    public void setFontFamily(String fontFile) {
        // An empty name gives empty CSS and an empty family, which puts the editor back on its
        // default font.
        String css = fontFile.equals("") ? "" : "@font-face{font-family:\"" + fontFile + "\";src:url(\"fonts/" + fontFile + "\");}";
        String family = fontFile.equals("") ? "" : "\"" + fontFile + "\"";
        // A single style element with id my-font-face is reused, so repeated calls replace the
        // font rule instead of adding new ones.
        exec("javascript:(function(){var s=document.getElementById('my-font-face');"
                + "if(!s){s=document.createElement('style');s.id='my-font-face';document.head.appendChild(s);}"
                + "s.innerHTML='" + css + "';RE.editor.style.fontFamily='" + family + "';})();");
    }

    /**
     * 无序列表
     */
    public void setULList() {
        setBullets();
    }

    /**
     * 有序列表
     */
    public void setOLList() {
        setNumbers();
    }

    /**
     * 在光标处插入html
     */
    public void insertHtml(String html) {
        exec("javascript:RE.prepareInsert();");
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled; a'b becomes a\'b inside the single-quoted JS string.
        exec("javascript:RE.insertHTML('" + html.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "');");
    }
}
