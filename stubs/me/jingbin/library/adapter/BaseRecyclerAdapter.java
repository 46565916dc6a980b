// Stand-in for the me.jingbin.library ByRecyclerView library (not served by any registry): only the members this app uses.
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseByViewHolder<T>> {
    private final int layoutId;
    private final List<T> data;

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    protected void bindViewPayloads(BaseByViewHolder<T> holder, T bean, int position, List<Object> payloads) {
        bindView(holder, bean, position);
    }

    @NonNull
    @Override
    public BaseByViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseByViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<T> holder, int position) {
        bindView(holder, data.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<T> holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) bindView(holder, data.get(position), position);
        else bindViewPayloads(holder, data.get(position), position, payloads);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * This stub notifies the raw position. The library's refreshNotify methods first shift the
     * position by the header count of its ByRecyclerView.
     */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position);
    }

    public void refreshNotifyItemChanged(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public void refreshNotifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    public void refreshNotifyItemRemoved(int position) {
        notifyItemRemoved(position);
    }
}
