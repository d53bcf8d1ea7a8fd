/*
 * Binds home content items into tab cells with a title and an icon loaded by ImageLoader.
 */
package com.dy.citizen.librarybundle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;

import unnamed.ImageLoader;

public class TopTabAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public TopTabAdapter() {
        super(R.layout.layout_item_tab);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeInfoBean.ContentBean item) {
        ImageView icon = holder.getView(R.id.imgMenu);
        holder.setText(R.id.tvTitle, item.getTitle());
        // The title colour is set on every bind, so a reused cell always shows black text whatever
        // colour it had before.
        holder.setTextColorRes(R.id.tvTitle, android.R.color.black);
        ImageLoader.load(getContext(), item.getIconUrl(), icon);
    }
}
