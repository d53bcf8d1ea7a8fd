/*
 * Adds vertical space around grid items. Every item gets bottom spacing, and items in the first
 * row, judged by the span count given to the constructor, also get top spacing. Spacing passes
 * through DisplayUtils.dp2px, and horizontal offsets are left to the base class.
 */
package com.dy.citizen.librarybundle.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DisplayUtils;

public class ItemGridDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;

    public ItemGridDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Positions below spanCount count as the first row, for example 0 to 2 when spanCount is
        // 3.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = DisplayUtils.dp2px(spacing);
        }
        outRect.bottom = DisplayUtils.dp2px(spacing);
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
