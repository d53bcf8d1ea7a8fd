/*
 * Binds each UserEntity row: the title, the value text with a fallback hint shown when the value
 * is empty, and a right arrow whose visibility follows isRightView.
 */
package com.dy.citizen.usermodel.info;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.citizen.librarybundle.entity.UserEntity;
import com.dy.citizen.usermodel.R;

public class UserInfoAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    public UserInfoAdapter() {
        super(R.layout.item_user_info_01);
    }

    @Override
    public void convert(BaseViewHolder helper, UserEntity item) {
        TextView tvSub = helper.getView(R.id.tvSub);

        helper.setText(R.id.tvTitle, item.getTitle());
        tvSub.setText(item.getSub());
        tvSub.setHint(item.getSubDef());
        // When hidden, the arrow is made invisible rather than gone, so rows keep the same layout
        // with or without it.
        helper.setVisible(R.id.ivRightImg, item.isRightView());
    }
}
