/*
 * Binds one work category per grid cell, showing its name as text and its icon loaded by
 * ImageLoader into the cell's image view. The adapter holds no list of its own;
 * GovernmentWorkFragment fills it with setList.
 */
package com.dy.citizen.government;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.bean.WorkClassifyBean;

import unnamed.ImageLoader;

public class GovernmentWorkAdapter extends BaseQuickAdapter<WorkClassifyBean, BaseViewHolder> {


    public GovernmentWorkAdapter() {
        super(R.layout.item_work_classify);
    }


    @Override
    public void convert(BaseViewHolder holder, WorkClassifyBean item) {
        holder.setText(R.id.tvTitle, item.getName());
        ImageView ivImg = holder.getView(R.id.ivImg);
        ImageLoader.load(getContext(), item.getIcon(), ivImg);
    }

}
