/*
 * Lists font family names, previewing each name in its own font through MarkDownUtil.setFontFamily
 * and marking one row as selected by its background. fontFamilyPosition starts from the
 * constructor and changes only when a SELECTED payload arrives. A full rebind uses that field, so
 * moving the selection takes a NORMAL payload on the old row and a SELECTED payload on the new
 * one.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.utils.MarkDownUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class EditFontFamilyBRCAdapter extends BaseRecyclerAdapter<String> {
    public static final int NORMAL=0;
    public static final int SELECTED=1;

    private Context mContext;

    private int fontFamilyPosition;

    public EditFontFamilyBRCAdapter(int layoutId, List<String> data, Context context,int fontFamilyPosition) {
        super(layoutId, data);
        this.mContext=context;
        this.fontFamilyPosition=fontFamilyPosition;
    }

    /**
     * 绑定数据
     *
     * @param holder   ViewHolder
     * @param bean     javaBean
     * @param position position
     */
    @Override
    protected void bindView(BaseByViewHolder<String> holder, String bean, int position) {
        //设置字体
        if(mContext!=null){
            // Row 0 keeps the TextView's default font; with a null context no row gets a font, but
            // backgrounds are still set.
            if(position!=0){
                TextView textView=(TextView)holder.getView(R.id.tv);
                MarkDownUtil.setFontFamily(mContext,textView,bean);
            }
        }
        if(position==fontFamilyPosition){
            holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
        }else{
            holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
        }
    }

    @Override
    protected void bindViewPayloads(BaseByViewHolder<String> holder, String bean, int position, List<Object> payloads) {
        // Payloads must be Integer values NORMAL or SELECTED; other types fail with
        // ClassCastException when unboxed.
        for (int option:((List<Integer>) (List) payloads)){
            switch (option){
                // NORMAL changes only the background and leaves fontFamilyPosition as it is.
                case NORMAL:
                    holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_normal);
                    break;
                case SELECTED:
                    fontFamilyPosition=position;
                    holder.getView(R.id.tv).setBackgroundResource(R.drawable.bg_edit_brc_font_family_selected);
                    break;
            }
        }
    }
}
