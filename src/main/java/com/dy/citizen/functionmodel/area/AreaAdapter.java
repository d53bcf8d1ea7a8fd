/*
 * Binds each area to a list row with layout_item_area, showing only its name in the title view.
 */
package com.dy.citizen.functionmodel.area;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.AreaBean;

public class AreaAdapter extends BaseQuickAdapter<AreaBean, BaseViewHolder> {

    public AreaAdapter() {
        super(R.layout.layout_item_area);
    }

    @Override
    public void convert(BaseViewHolder holder, AreaBean area) {
        holder.setText(R.id.tvTitle, area.getAreaName());
    }
}
