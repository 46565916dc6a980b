// Stand-in for the me.jingbin.library ByRecyclerView library (not served by any registry): only the members this app uses.
package me.jingbin.library.view;

import android.view.View;

import me.jingbin.library.ByRecyclerView;

public abstract class OnItemFilterClickListener implements ByRecyclerView.OnItemClickListener {
    @Override
    public void onClick(View v, int position) {
        onSingleClick(v, position);
    }

    protected abstract void onSingleClick(View v, int position);
}
