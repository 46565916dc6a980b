/*
 * Binds each Note to a list row: title, text and a date made by DateTranslateUtil.YMDHMSToYMD from
 * createdTime, up to three pictures loaded with Glide, and a block panel that replaces the content
 * for notes whose isBlock is 1. Each branch sets visibility both ways, so a recycled row never
 * keeps the shown or hidden state of the note it held before. Taps on ibtn_to are registered with
 * holder.addOnClickListener so the adapter's click listener receives them.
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

public class CalendarBRCAdapter extends BaseRecyclerAdapter<Note> {
    public CalendarBRCAdapter(int layoutId, List<Note> data) {
        super(layoutId, data);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   javaBean
     * @param position 位置
     */
    @Override
    protected void bindView(BaseByViewHolder<Note> holder, Note bean, int position) {
        holder.setText(R.id.tv_title,bean.title);
        holder.setText(R.id.tv_content,bean.text);
        holder.setText(R.id.tv_date, DateTranslateUtil.YMDHMSToYMD(bean.createdTime));
        // ibtn_to appears only with the first picture, so a note with only pic2 or pic3 shows
        // those images but no ibtn_to.
        if(bean.pic1!=null){
            Glide.with(holder.itemView).load(bean.pic1).into((ImageView) holder.getView(R.id.img_1));
            holder.getView(R.id.img_1).setVisibility(View.VISIBLE);
            holder.getView(R.id.ibtn_to).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.img_1).setVisibility(View.GONE);
            holder.getView(R.id.ibtn_to).setVisibility(View.GONE);
        }
        if(bean.pic2!=null){
            Glide.with(holder.itemView).load(bean.pic2).into((ImageView) holder.getView(R.id.img_2));
            holder.getView(R.id.img_2).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.img_2).setVisibility(View.GONE);
        }
        if(bean.pic3!=null){
            Glide.with(holder.itemView).load(bean.pic3).into((ImageView) holder.getView(R.id.img_3));
            holder.getView(R.id.img_3).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.img_3).setVisibility(View.GONE);
        }
        // isBlock is compared with 1 exactly; any other value, 0 included, shows the text and the
        // image row.
        if(bean.isBlock==1){
            holder.getView(R.id.view_block).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_img).setVisibility(View.GONE);
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.view_block).setVisibility(View.GONE);
            holder.getView(R.id.view_img).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
        }
        //添加点击事件
        holder.addOnClickListener(R.id.ibtn_to);
    }
}
