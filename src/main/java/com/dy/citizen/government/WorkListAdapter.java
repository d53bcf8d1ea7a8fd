/*
 * Binds each work record's event name as its row title.
 */
package com.dy.citizen.government;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.R;
import com.dy.citizen.librarybundle.bean.WorkListBean;

/**
 * Implementing LoadMoreModule gives the adapter the load-more module that WorkListActivity uses
 * for paging through getLoadMoreModule().
 */
public class WorkListAdapter extends BaseQuickAdapter<WorkListBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    public WorkListAdapter() {
        super(R.layout.item_work_list);
    }

    @Override
    public void convert(BaseViewHolder holder, WorkListBean.RecordsBean item) {
        holder.setText(R.id.tvTitle, item.getEventName());
    }
}
