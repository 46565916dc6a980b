/*
 * Builds a new EditBean with default formatting on each call: bold, italic and underline off, font
 * size 5, black text and bg_null as the background.
 */
package com.sydalia.xygmz.utils;

import android.graphics.Color;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.bean.EditBean;

public class EditBeanUtil {

    public static EditBean init(){
        EditBean editBean = new EditBean();
        editBean.setBold(false);
        editBean.setItalic(false);
        editBean.setUnderline(false);
        editBean.setFontSize(5);
        editBean.setFontColor(Color.BLACK);
        editBean.setInitBG(R.drawable.bg_null);
        return editBean;
    }

}
