/*
 * Binds home content items into rows with a title, a short title and an icon loaded by
 * ImageLoader.
 */
package com.dy.citizen.librarybundle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;

import unnamed.DisplayUtils;
import unnamed.ImageLoader;

public class InteractionAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public InteractionAdapter() {
        super(R.layout.layout_item_interaction);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeInfoBean.ContentBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        holder.setText(R.id.shortTitle, item.getShortTitle());
        ImageView icon = holder.getView(R.id.ivIcon);
        ImageLoader.load(getContext(), item.getIconUrl(), icon);
        // Every item except the last gets 15dp of right padding on its icon as the gap to the next
        // item. With three items, positions 0 and 1 get 15dp and position 2 gets 0.
        int right = holder.getLayoutPosition() == getData().size() - 1 ? 0 : DisplayUtils.dp2px(15);
        icon.setPadding(0, 0, right, 0);
    }

}
