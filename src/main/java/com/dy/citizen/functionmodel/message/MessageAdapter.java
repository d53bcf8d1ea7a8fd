/*
 * Binds each MessageBean to one row of the item_message_list layout, filling its title, constant
 * and creation time text views. Implementing LoadMoreModule gives the adapter the load-more module
 * that the message screen pages through.
 */
package com.dy.citizen.functionmodel.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.bean.MessageBean;

public class MessageAdapter extends BaseQuickAdapter<MessageBean,BaseViewHolder> implements LoadMoreModule {

    public MessageAdapter(){
        super(R.layout.item_message_list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MessageBean messageBean) {
        baseViewHolder.setText(R.id.tvTitle,messageBean.getTitle());
        baseViewHolder.setText(R.id.tvConstant,messageBean.getConstant());
        baseViewHolder.setText(R.id.tvCreateTime,messageBean.getCreateTime());
    }
}
