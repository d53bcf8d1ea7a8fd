/*
 * Binds home content items into menu cells, each showing the item's title and its icon loaded by
 * ImageLoader into imgMenu.
 */
package com.dy.citizen.librarybundle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.bean.HomeInfoBean;

import unnamed.ImageLoader;

public class ServiceAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public ServiceAdapter() {
        super(R.layout.layout_item_service);
    }

    @Override
    public void convert(BaseViewHolder holder, HomeInfoBean.ContentBean item) {
        // No size is computed here, so the cell size comes entirely from the service item layout.
        ImageView icon = holder.getView(R.id.imgMenu);
        holder.setText(R.id.tvTitle, item.getTitle());
        ImageLoader.load(getContext(), item.getIconUrl(), icon);
    }
}
