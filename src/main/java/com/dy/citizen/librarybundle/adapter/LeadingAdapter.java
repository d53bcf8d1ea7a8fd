/*
 * Binds each home content item as an entry with title, description, source name and release time
 * text, plus a rounded image.
 */
package com.dy.citizen.librarybundle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;
import com.dy.citizen.librarybundle.view.RoundImageView;

import unnamed.ImageLoader;

public class LeadingAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public LeadingAdapter() {
        super(R.layout.layout_item_leading);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeInfoBean.ContentBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.tvDescription, item.getDescription());
        holder.setText(R.id.sourceName, item.getSourceName());
        holder.setText(R.id.tvTime, item.getReleaseTimeString());
        RoundImageView ivImg = holder.getView(R.id.ivImg);
        // The ivImg view in the item layout must be a RoundImageView, because getView returns it
        // as that type before loadRound draws into it.
        ImageLoader.loadRound(getContext(), item.getIconUrl(), ivImg);
    }
}
