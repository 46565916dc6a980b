/*
 * Helpers for the rich text editor. They apply an asset font to a TextView, list the bullet icons
 * for checklist styles, and insert an HTML list whose bullet is one of those icons. setVipIconList
 * relies on the order of getInventoryListData for its index-to-icon mapping, so the two must
 * change together.
 */
package com.sydalia.xygmz.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.sydalia.xygmz.Class.MyRichEditor;
import com.sydalia.xygmz.R;

import java.util.ArrayList;
import java.util.List;

public class MarkDownUtil {

    /**
     * 设置TextView的字体，""为默认字体
     */
    public static void setFontFamily(Context context, TextView textView, String fontFile) {
        // fontFile must not be null. Any non-empty name is loaded from the assets fonts folder,
        // and createFromAsset throws if that file is missing.
        if (fontFile.equals("")) {
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile));
        }
    }

    /**
     * 清单列表的图标：0 无序列表，1 有序列表，之后为vip图标列表
     */
    public static List<Integer> getInventoryListData() {
        // Returns a new list on every call. The order defines the position index used by
        // setVipIconList, so inserting an entry shifts every later icon.
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.edit_list_point);
        data.add(R.drawable.edit_list_one);
        data.add(R.mipmap.edit_list_blessing);
        data.add(R.mipmap.edit_list_christmas_wreath);
        data.add(R.mipmap.edit_list_doughnut);
        data.add(R.mipmap.edit_list_feather);
        data.add(R.mipmap.edit_list_fire);
        data.add(R.mipmap.edit_list_flower);
        data.add(R.mipmap.edit_list_leaf);
        data.add(R.mipmap.edit_list_lightning);
        data.add(R.mipmap.edit_list_lollipop);
        data.add(R.mipmap.edit_list_love);
        data.add(R.mipmap.edit_list_music);
        data.add(R.mipmap.edit_list_pumpkin);
        data.add(R.mipmap.edit_list_rainbow);
        data.add(R.mipmap.edit_list_star);
        data.add(R.mipmap.edit_list_tea_with_milk);
        return data;
    }

    /**
     * 在光标处插入以第position个图标为项目符号的列表
     */
    public static void setVipIconList(MyRichEditor richEditor, int position) {
        // The list has 17 entries, so a position outside 0..16 throws IndexOutOfBoundsException.
        int resId = getInventoryListData().get(position);
        Resources resources = richEditor.getResources();
        // Builds an android_res path from the resource's type name and entry name plus a .png
        // suffix, so the editor can load the drawable by path. For example, the mipmap entry
        // edit_list_star gives mipmap/edit_list_star.png.
        String url = "file:///android_res/" + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId) + ".png";
        // Hides the default marker and draws the icon as a 1em background at the left of the item,
        // with 1.5em of padding so the text clears it. The empty item holds a br so the caret has
        // a line to sit on.
        richEditor.insertHtml("<ul style=\"list-style:none;padding-left:0.5em;\">"
                + "<li style=\"background:url(" + url + ") no-repeat left center;background-size:1em 1em;padding-left:1.5em;\"><br></li></ul>");
    }
}
