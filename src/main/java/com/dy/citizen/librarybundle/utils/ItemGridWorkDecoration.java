/*
 * Gives grid items vertical spacing that depends on their row. Items outside the last row get 10
 * on top and on bottom, while last-row items get no top and 30 below, all passed through
 * DisplayUtils.dp2px. isLastRow reads the span count from the RecyclerView's GridLayoutManager on
 * each call, so no count is stored here.
 */
package com.dy.citizen.librarybundle.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DisplayUtils;

public class ItemGridWorkDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public ItemGridWorkDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Counts the positions from the first one of the last row on as the last row. With 10 items
     * and 4 spans, positions 8 and 9 qualify. This is always false for layout managers other than
     * GridLayoutManager.
     */
    public boolean isLastRow(int pos, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean isLastRow = false;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            // Integer division rounds the index of the last item down to the start of its row: 9
            // items and 4 spans give (8 / 4) * 4 = 8.
            if (pos >= (parent.getAdapter().getItemCount() - 1) / spanCount * spanCount) {
                isLastRow = true;
            }
        }
        return isLastRow;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view without an adapter position reports -1, which is below every row start, so it
        // gets the ordinary offsets.
        if (isLastRow(parent.getChildAdapterPosition(view), parent)) {
            outRect.top = 0;
            outRect.bottom = DisplayUtils.dp2px(30);
        } else {
            outRect.top = DisplayUtils.dp2px(10);
            outRect.bottom = DisplayUtils.dp2px(10);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
