package com.dy.citizen.librarybundle.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义RecyclerView 的item间距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    /**
     * SpacingItemDecoration Construct
     *
     * @param spanCount   列数
     * @param spacing     间距
     * @param includeEdge 是否包含外间距
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout position stays valid for a view that is being removed.
        int position = parent.getChildLayoutPosition(view);
        // This assumes every item spans one column. spanCount must not be zero.
        int column = position % spanCount;

        // Multiplying before dividing keeps the truncation to one step. With spanCount 3 and
        // spacing 30 and edges included, the left/right offsets by column are 30/10, 20/20 and
        // 10/30. Without edges they are 0/20, 10/10 and 20/0. Either way every inner gap is 30.
        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {// 判断是否在第一行
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount;
            // spacing - (column + 1) * ((1f /spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {//不在第一行时设置顶部间距
                outRect.top = spacing;
            }
        }
    }
}
