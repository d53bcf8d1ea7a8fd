/*
 * Binds each collected record to a row with layout_item_collection, showing its title and creation
 * time. Implementing LoadMoreModule gives the adapter the load-more module that the collection
 * screen uses for paging.
 */
package com.dy.citizen.functionmodel.collection;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.CollectBean;

public class CollectionAdapter extends BaseQuickAdapter<CollectBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    public CollectionAdapter() {
        super(R.layout.layout_item_collection);
    }

    @Override
    public void convert(BaseViewHolder holder, CollectBean.RecordsBean record) {
        holder.setText(R.id.tvTitle, record.getTitle());
        holder.setText(R.id.tvContent, record.getCreateTime());
    }
}
