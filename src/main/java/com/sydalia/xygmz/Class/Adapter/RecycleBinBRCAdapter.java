/*
 * Fills each recycle-bin row from a Note: title, text and shortened creation date as text, up to
 * three images loaded with Glide, and one of two overlay views chosen by the note's block flag.
 * Every visibility is set in both branches because rows are reused across positions, and a stale
 * image or overlay would otherwise carry over.
 */
package com.sydalia.xygmz.Class.Adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydalia.xygmz.R;
import com.sydalia.xygmz.db.room.Entity.Note;
import com.sydalia.xygmz.utils.DateTranslateUtil;

import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class RecycleBinBRCAdapter extends BaseRecyclerAdapter<Note> {
    private List<Note> mNotes;

    public RecycleBinBRCAdapter(int layoutRes, List<Note> mData) {
        super(layoutRes,mData);
        mNotes=mData;
    }

    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note item, int position) {
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_content, item.text);
        holder.setText(R.id.tv_date, DateTranslateUtil.YMDHMSToYMD(item.createdTime));
        // A missing first image also hides ibtn_to; it becomes INVISIBLE rather than GONE, so it
        // still takes its space in the layout.
        if (item.pic1!=null){
            holder.getView(R.id.img_1).setVisibility(View.VISIBLE);
            // Glide.with(itemView) ties the load to the row's view, so the request follows that
            // view's lifecycle.
            Glide.with(holder.itemView).load(item.pic1).into((ImageView) holder.getView(R.id.img_1));

            holder.getView(R.id.ibtn_to).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.img_1).setVisibility(View.GONE);
            holder.getView(R.id.ibtn_to).setVisibility(View.INVISIBLE);
        }
        if (item.pic2!=null){
            holder.getView(R.id.img_2).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(item.pic2).into((ImageView) holder.getView(R.id.img_2));
        }else{
            holder.getView(R.id.img_2).setVisibility(View.GONE);
        }

        if (item.pic3!=null){
            holder.getView(R.id.img_3).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(item.pic3).into((ImageView) holder.getView(R.id.img_3));
        }else{
            holder.getView(R.id.img_3).setVisibility(View.GONE);
        }
        // Only the value 1 counts as blocked: it shows view_block and hides view_img, and 0 or any
        // other value does the reverse.
        if (item.isBlock == 1) {
            holder.getView(R.id.view_block).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_img).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.view_block).setVisibility(View.INVISIBLE);
            holder.getView(R.id.view_img).setVisibility(View.VISIBLE);

        }
    }


}
