// Stand-in for the me.jingbin.library ByRecyclerView library (not served by any registry): only the members this app uses.
package me.jingbin.library.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;

    /**
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     * @param spaceDp     space after each item, in dp
     * @param color       colour of the space (the space is left empty)
     */
    public SpacesItemDecoration(Context context, int orientation, int spaceDp, int color) {
        this.orientation = orientation;
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, space);
        else outRect.set(0, 0, space, 0);
    }
}
