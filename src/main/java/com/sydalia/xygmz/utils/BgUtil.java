/*
 * Supplies lists of drawable resource IDs for backgrounds, grouped into five themed sets plus one
 * combined list. getAllBG builds the combined list by placing bg_all_recover first and then
 * calling each themed getter in a fixed order, so positions in it depend on the size of each
 * themed list. Every getter creates a new ArrayList on each call, so a caller may change the
 * returned list without affecting later results.
 */
package com.sydalia.xygmz.utils;

import com.sydalia.xygmz.R;

import java.util.ArrayList;
import java.util.List;

public class BgUtil {

    /**
     * Returns 70 IDs: index 0 is bg_all_recover, then colorful at 1 to 16, cartoon at 17 to 32,
     * fresh at 33 to 46, festival at 47 to 61 and grid at 62 to 69. Adding to or reordering any
     * themed list shifts every later index.
     */
    public static List<Integer> getAllBG(){
        List<Integer> bgList = new ArrayList<>();
        // Added before any theme so it stays at index 0 whatever the themed lists hold.
        bgList.add(R.drawable.bg_all_recover);

        // The order of these addAll calls fixes where each theme starts in the combined list.
        bgList.addAll(getColorfulBG());
        bgList.addAll(getCartoonBG());
        bgList.addAll(getFreshBG());
        bgList.addAll(getFestivalBG());
        bgList.addAll(getGridBG());
        return bgList;
    }

    /**
     * Sixteen entries, bg_colorful_1 to bg_colorful_16 in ascending order, which getAllBG places
     * right after the leading entry.
     */
    public static List<Integer> getColorfulBG(){
        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.bg_colorful_1);
        bgList.add(R.drawable.bg_colorful_2);
        bgList.add(R.drawable.bg_colorful_3);
        bgList.add(R.drawable.bg_colorful_4);
        bgList.add(R.drawable.bg_colorful_5);
        bgList.add(R.drawable.bg_colorful_6);
        bgList.add(R.drawable.bg_colorful_7);
        bgList.add(R.drawable.bg_colorful_8);
        bgList.add(R.drawable.bg_colorful_9);
        bgList.add(R.drawable.bg_colorful_10);
        bgList.add(R.drawable.bg_colorful_11);
        bgList.add(R.drawable.bg_colorful_12);
        bgList.add(R.drawable.bg_colorful_13);
        bgList.add(R.drawable.bg_colorful_14);
        bgList.add(R.drawable.bg_colorful_15);
        bgList.add(R.drawable.bg_colorful_16);
        return bgList;
    }

    public static List<Integer> getCartoonBG(){
        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.bg_cartoon_1);
        bgList.add(R.drawable.bg_cartoon_2);
        bgList.add(R.drawable.bg_cartoon_3);
        bgList.add(R.drawable.bg_cartoon_4);
        bgList.add(R.drawable.bg_cartoon_5);
        bgList.add(R.drawable.bg_cartoon_6);
        bgList.add(R.drawable.bg_cartoon_7);
        bgList.add(R.drawable.bg_cartoon_8);
        bgList.add(R.drawable.bg_cartoon_9);
        bgList.add(R.drawable.bg_cartoon_10);
        bgList.add(R.drawable.bg_cartoon_11);
        bgList.add(R.drawable.bg_cartoon_12);
        bgList.add(R.drawable.bg_cartoon_13);
        bgList.add(R.drawable.bg_cartoon_14);
        bgList.add(R.drawable.bg_cartoon_15);
        bgList.add(R.drawable.bg_cartoon_16);
        return bgList;
    }

    /**
     * Fourteen entries, fewer than the colorful and cartoon sets, so fresh ends at combined index
     * 46.
     */
    public static List<Integer> getFreshBG(){
        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.bg_fresh_1);
        bgList.add(R.drawable.bg_fresh_2);
        bgList.add(R.drawable.bg_fresh_3);
        bgList.add(R.drawable.bg_fresh_4);
        bgList.add(R.drawable.bg_fresh_5);
        bgList.add(R.drawable.bg_fresh_6);
        bgList.add(R.drawable.bg_fresh_7);
        bgList.add(R.drawable.bg_fresh_8);
        bgList.add(R.drawable.bg_fresh_9);
        bgList.add(R.drawable.bg_fresh_10);
        bgList.add(R.drawable.bg_fresh_11);
        bgList.add(R.drawable.bg_fresh_12);
        bgList.add(R.drawable.bg_fresh_13);
        bgList.add(R.drawable.bg_fresh_14);
        return bgList;
    }

    public static List<Integer> getFestivalBG(){
        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.bg_festival_1);
        bgList.add(R.drawable.bg_festival_2);
        bgList.add(R.drawable.bg_festival_3);
        bgList.add(R.drawable.bg_festival_4);
        bgList.add(R.drawable.bg_festival_5);
        bgList.add(R.drawable.bg_festival_6);
        bgList.add(R.drawable.bg_festival_7);
        bgList.add(R.drawable.bg_festival_8);
        bgList.add(R.drawable.bg_festival_9);
        bgList.add(R.drawable.bg_festival_10);
        bgList.add(R.drawable.bg_festival_11);
        bgList.add(R.drawable.bg_festival_12);
        bgList.add(R.drawable.bg_festival_13);
        bgList.add(R.drawable.bg_festival_14);
        bgList.add(R.drawable.bg_festival_15);
        return bgList;
    }

    /**
     * Eight entries, appended last in getAllBG, so they fill indices 62 to 69.
     */
    public static List<Integer> getGridBG(){
        List<Integer> bgList = new ArrayList<>();
        bgList.add(R.drawable.bg_grid_1);
        bgList.add(R.drawable.bg_grid_2);
        bgList.add(R.drawable.bg_grid_3);
        bgList.add(R.drawable.bg_grid_4);
        bgList.add(R.drawable.bg_grid_5);
        bgList.add(R.drawable.bg_grid_6);
        bgList.add(R.drawable.bg_grid_7);
        bgList.add(R.drawable.bg_grid_8);
        return bgList;
    }

}
