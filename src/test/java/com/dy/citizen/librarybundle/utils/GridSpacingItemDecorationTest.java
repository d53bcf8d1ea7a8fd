/*
 * Checks, on a 720 by 2000 pixel grid, the left, top, right and bottom offsets that three item
 * decorations give each cell. The offsets helper attaches one decoration to a RecyclerView with a
 * GridLayoutManager and a fixed-size adapter of empty views. It forces a layout, then asks the
 * layout manager for each child's offsets. Each result is compared as a single string, so any
 * change in one cell shows as a string mismatch.
 */
package com.dy.citizen.librarybundle.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dy.citizen.AppTestCase;

import org.junit.Test;

public class GridSpacingItemDecorationTest extends AppTestCase {

    /**
     * Returns each child's offsets as "left,top,right,bottom", joined by single spaces in child
     * order. Only the given decoration is attached, so the sums the layout manager reports come
     * from it alone.
     */
    private static String offsets(RecyclerView.ItemDecoration decoration, int spans, int count) {
        RecyclerView list = new RecyclerView(app());
        GridLayoutManager grid = new GridLayoutManager(app(), spans);
        list.setLayoutManager(grid);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return count; }
        });
        // OR-ing a size with a mode builds the same measure spec as makeMeasureSpec while the size
        // fits the size bits. EXACTLY makes the list take exactly 720 by 2000 whatever its
        // children want.
        list.measure(720 | View.MeasureSpec.EXACTLY, 2000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 720, 2000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            Rect r = new Rect();
            // getChildAt(i) assumes adapter position i is laid out as child i, so every one of the
            // count items must be attached after the layout above.
            grid.calculateItemDecorationsForChild(list.getChildAt(i), r);
            text.append(r.left + "," + r.top + "," + r.right + "," + r.bottom + " ");
        }
        // trim drops the space left after the last rectangle.
        return text.toString().trim();
    }

    @Test
    public void theThreeDecorationsOffsetItemsByColumnAndRow() {
        // With 3 spans, spacing 30 and edges on, the first row's lefts run 30, 20, 10 and rights
        // 10, 20, 30, so every column totals 40. The fourth item opens a second row with top 0.
        assertEquals("30,30,10,30 20,30,20,30 10,30,30,30 30,0,10,30", offsets(new GridSpacingItemDecoration(3, 30, true), 3, 4));
        assertEquals("0,0,20,0 10,0,10,0 20,0,0,0 0,30,20,0", offsets(new GridSpacingItemDecoration(3, 30, false), 3, 4));
        assertEquals("0,30,0,30 0,30,0,30 0,0,0,30", offsets(new ItemGridDecoration(2, 15), 2, 3));
        // Four items on 2 spans with ItemGridWorkDecoration(3) give the first two 20 above and
        // below, and the last two 0 on top and 60 below.
        assertEquals("0,20,0,20 0,20,0,20 0,0,0,60 0,0,0,60", offsets(new ItemGridWorkDecoration(3), 2, 4));
        assertEquals("0,20,0,20 0,20,0,20 0,20,0,20 0,20,0,20 0,0,0,60 0,0,0,60", offsets(new ItemGridWorkDecoration(3), 4, 6));
    }
}
