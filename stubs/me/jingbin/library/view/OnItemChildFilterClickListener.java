// Stand-in for the me.jingbin.library ByRecyclerView library (not served by any registry): only the members this app uses.
package me.jingbin.library.view;

import android.view.View;

import me.jingbin.library.ByRecyclerView;

public abstract class OnItemChildFilterClickListener implements ByRecyclerView.OnItemChildClickListener {
    @Override
    public void onItemChildClick(View view, int position) {
        onSingleClick(view, position);
    }

    protected abstract void onSingleClick(View v, int position);
}
