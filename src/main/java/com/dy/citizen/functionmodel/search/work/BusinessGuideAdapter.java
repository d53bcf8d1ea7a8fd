/*
 * Binds each business guide record to an item_work_list row, showing only its event name.
 */
package com.dy.citizen.functionmodel.search.work;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.BusinessGuideBean;

/**
 * Implementing LoadMoreModule is what lets the activity call getLoadMoreModule to attach its
 * next-page listener.
 */
public class BusinessGuideAdapter extends BaseQuickAdapter<BusinessGuideBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    public BusinessGuideAdapter() {
        super(R.layout.item_work_list);
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessGuideBean.RecordsBean item) {
        // Only the event name is shown; the record's url and id are read by the activity's click
        // listener.
        helper.setText(R.id.tvTitle, item.getEventName());
    }
}
