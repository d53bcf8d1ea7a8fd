/*
 * Shows placeholder rows from the place layout; there is no per-item data to bind.
 */
package com.dy.citizen.librarybundle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;

import java.util.ArrayList;

public class PlaceHolderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ArrayList<String> items;

    public PlaceHolderAdapter() {
        super(R.layout.layout_item_place);
        items = new ArrayList<>();
    }

    /**
     * Clears and refills the same list with a single entry, so repeated calls still show exactly
     * one row.
     */
    public void fillPlaceholder() {
        items.clear();
        items.add("1");
        setList(items);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {

    }
}
