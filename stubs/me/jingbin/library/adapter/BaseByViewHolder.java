// Stand-in for the me.jingbin.library ByRecyclerView library (not served by any registry): only the members this app uses.
package me.jingbin.library.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

public class BaseByViewHolder<T> extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseByViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            ByRecyclerView.OnItemClickListener listener = recyclerView().getOnItemClickListener();
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onClick(v, position);
        });
        itemView.setOnLongClickListener(v -> {
            ByRecyclerView.OnItemLongClickListener listener = recyclerView().getOnItemLongClickListener();
            int position = getBindingAdapterPosition();
            return listener != null && position != RecyclerView.NO_POSITION && listener.onLongClick(v, position);
        });
    }

    private ByRecyclerView recyclerView() {
        return (ByRecyclerView) itemView.getParent();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseByViewHolder<T> setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseByViewHolder<T> setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseByViewHolder<T> setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseByViewHolder<T> setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseByViewHolder<T> setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
        return this;
    }

    public BaseByViewHolder<T> addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            ByRecyclerView.OnItemChildClickListener listener = recyclerView().getOnItemChildClickListener();
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemChildClick(v, position);
        });
        return this;
    }
}
