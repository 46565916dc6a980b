/*
 * Binds Note entries into list rows showing title, content and a date shortened by
 * DateTranslateUtil, and drives each row's checkbox through partial-update payloads. A full bind
 * lays out the text, and for blocked notes hides the content behind a block view. Later payload
 * binds take integer flags that show, hide, check or uncheck the checkbox without rebinding the
 * rest of the row.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.view.View;
import android.widget.CheckBox;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class HomepageShowNoteBRCTopAdapter extends BaseRecyclerAdapter<Note> {

    /**
     * Payload flags read by bindViewPayloads; each change notification carries one of these as an
     * Integer.
     */
    public static final int SHOW_SELECT = 0;
    public static final int NO_SHOW_SELECT = 1;
    public static final int SELECT = 2;
    public static final int NO_SELECT = 3;

    public HomepageShowNoteBRCTopAdapter(int layoutRes, List<Note> mDatas) {
        super(layoutRes, mDatas);
    }


    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note item, int position) {
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_content, item.text);
        holder.setText(R.id.tv_date, DateTranslateUtil.YMDHMSToYMD(item.createdTime));
        // Only the value 1 counts as blocked; any other value shows the content text.
        if (item.isBlock == 1) {
            holder.getView(R.id.view_block).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_block).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);

        }
        // Registers the checkbox for child click callbacks, so taps on it reach whoever listens on
        // the adapter.
        holder.addOnClickListener(R.id.ckb);
    }


    @Override
    protected void bindViewPayloads(BaseByViewHolder<Note> holder, Note item, int position, List<Object> payloads) {
        CheckBox ckb = (CheckBox) holder.getView(R.id.ckb);

        for (Object obj : payloads) {
            // Each payload must be an Integer; any other object makes this cast throw
            // ClassCastException.
            int flag = (int) obj;
            switch (flag){
                case SELECT:
                    ckb.setChecked(true);
                    break;
                case NO_SELECT:
                    ckb.setChecked(false);
                    break;
                case SHOW_SELECT:
                    ckb.setVisibility(View.VISIBLE);

                    break;
                case NO_SHOW_SELECT:
                    // Hiding also unchecks, so a checkbox shown again later starts cleared.
                    ckb.setVisibility(View.GONE);
                    ckb.setChecked(false);
                    break;
                default:
                    break;
            }
        }

    }

}
